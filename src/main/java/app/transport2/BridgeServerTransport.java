/*
 * Server transport that accepts a connection from its delegate and runs the server-side
 * BridgeTransport handshake on it before handing it out. If the handshake fails, the accepted
 * connection is closed and then the error is rethrown.
 */
package app.transport2;

import org.apache.thrift.transport.TServerTransport;
import java.io.IOException;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public final class BridgeServerTransport
        extends WrappingTransport {
    public BridgeServerTransport(TServerTransport delegate) {
        super(delegate);
    }

    public final TTransport acceptImpl()
            throws TTransportException {
        TTransport accepted = delegate.accept();
        // The session starts as null. The server-mode open() fills it from the peer's handshake
        // when the peer sent a Device.
        BridgeTransport transport = new BridgeTransport(accepted, null, true);
        try {
            transport.open();
        } catch (TTransportException | RuntimeException e) {
            accepted.close();
            throw e;
        }
        return transport;
    }
}
