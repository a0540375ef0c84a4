/*
 * Header protocol for incoming requests. readStartLine accepts only a first byte of P or G, as in
 * POST or GET. It then reads up to and including the second space, plus eight more bytes, and
 * copies all of them to the output. It returns state 0, so readHeaderBlock must still see the full
 * CR LF CR LF.
 */
package app.transport2;

import java.io.ByteArrayOutputStream;
import app.transport.error.ConnectionException;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public final class RequestHeaderProtocol
        extends HeaderProtocol {
    public RequestHeaderProtocol(TTransport transport) {
        super(transport);
    }

    public final int readStartLine(ByteArrayOutputStream in)
            throws BadRequestException, TTransportException {
        trans_.readAll(this.buffer, 0, 1);
        if ((this.buffer[0] == 80) || (this.buffer[0] == 71)) {
            in.write(this.buffer, 0, 1);
            int spaces = 0;

            for (int i = 0; spaces != 2; i++) {
                trans_.readAll(this.buffer, 0, 1);
                if (this.buffer[0] == 32) {
                    spaces++;
                }
                in.write(this.buffer, 0, 1);
                // The check runs after the byte is written. Up to 264 bytes may follow the first
                // letter, and a 265th raises a ConnectionException of type 414 even if that byte
                // is the second space.
                if (i >= 264) {
                    throw new ConnectionException(414,
                            "URI too long when reading HTTP header");
                }
            }

            trans_.readAll(this.buffer, 0, 8);
            in.write(this.buffer, 0, 8);
            return 0;
        } else {
            // The offending byte is kept in code so that callers can see what the peer sent.
            throw new BadRequestException(this.buffer[0],
                    "HTTP request must start with POST or GET");
        }
    }
}
