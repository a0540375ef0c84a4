package app.transport2;

import androidx.activity.result.c_2;
import java.io.IOException;
import transport.Transport;
import transport.TransportException;

public final class BridgeServerTransport
        extends WrappingTransport {
    public BridgeServerTransport(c_2 delegate) {
        super(delegate);
    }

    /**
     * Each accepted transport is wrapped as a server-side BridgeTransport and opened at once, so
     * the peer's Device header is read before returning.
     */
    public final Transport i()
            throws IOException, TransportException {
        BridgeTransport transport = new BridgeTransport(delegate.h(), null, true);
        transport.open();
        return transport;
    }
}
