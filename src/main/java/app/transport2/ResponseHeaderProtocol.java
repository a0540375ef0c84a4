/*
 * Header protocol for replies. readStartLine requires a first byte of H and copies it with the
 * next eight bytes. It then scans the rest of the status line until CR LF and gives up after 8191
 * more bytes. It returns 2, telling readHeaderBlock that the start line's CR LF has already been
 * consumed, so one more CR LF ends the block.
 */
package app.transport2;

import java.io.ByteArrayOutputStream;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public final class ResponseHeaderProtocol
        extends HeaderProtocol {
    public ResponseHeaderProtocol(TTransport transport) {
        super(transport);
    }

    public final int readStartLine(ByteArrayOutputStream in)
            throws TProtocolException, TTransportException {
        trans_.readAll(this.buffer, 0, 1);
        // Any other first byte, for example a P from a request, raises BadRequestException with
        // that byte in code.
        if (this.buffer[0] == 72) {
            in.write(this.buffer, 0, 1);

            trans_.readAll(this.buffer, 0, 8);
            in.write(this.buffer, 0, 8);
            int state = 0;

            for (int i = 1; i < 8192; i++) {
                trans_.readAll(this.buffer, 0, 1);
                in.write(this.buffer, 0, 1);
                switch (state) {
                    case 0:
                        if (this.buffer[0] == 13) {
                            state = 1;
                        }

                        break;
                    case 1:
                        if (this.buffer[0] == 10) {
                            // Returning 2 rather than 0 makes readHeaderBlock count this CR LF as
                            // the first half of the terminator.
                            return 2;
                        }
                        state = 0;
                        break;
                    default:
                        throw new TProtocolException(0, "Unknown state reading header.");
                }
            }

            throw new TProtocolException(0, "Response header text too long");
        } else {
            throw new BadRequestException(this.buffer[0],
                    "Response header must start with HTTP");
        }
    }
}
