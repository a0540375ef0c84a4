package app.transport2;

import androidx.activity.result.c_2;
import transport.Transport;
import transport.TransportException;

/**
 * i() always throws. TransportManager returns this channel without adding a server wrapper.
 */
public final class NonAcceptingChannel
        extends c_2 {

    public Transport i()
            throws TransportException {
        throw new TransportException("Can't accept connections with this transport.");
    }

    public void j() {
    }

    public void m() {
    }
}
