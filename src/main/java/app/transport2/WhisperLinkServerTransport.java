package app.transport2;

import androidx.activity.result.c_2;
import app.transport.error.ConnectionException;
import connection.Log2;
import transport.Transport;
import transport.TransportException;

public final class WhisperLinkServerTransport
        extends WrappingTransport {
    public final String channelName;
    public final boolean secure;

    /**
     * This form always marks the transport secure.
     */
    public WhisperLinkServerTransport(c_2 delegate, String channelName, int mode) {
        this(delegate, channelName, true);
    }

    public WhisperLinkServerTransport(c_2 delegate, String channelName, boolean secure) {
        super(delegate);
        this.channelName = channelName;
        this.secure = secure;
    }

    /**
     * Wraps each accepted connection in a server-side WhisperLinkTransport and opens it before
     * returning.
     */
    public final Transport i()
            throws TransportException {
        Log2.debug("TWhisperLinkServerTransport", "WL Transport AcceptImpl chan=" + channelName, null);
        try {
            WhisperLinkTransport retVal = new WhisperLinkTransport(delegate.h(),
                    null, null, null, false, channelName, null, secure, null,
                    0, null, null, null);
            try {
                retVal.openServer();
            } catch (ConnectionException e) {
                Log2.error("TWhisperLinkServerTransport",
                        "Fail to open TWhisperLinkTransport during TWhisperLinkServerTransport accept", e);
                retVal.close();
                throw new ConnectionException(e.type, e);
            } catch (TransportException e) {
                Log2.error("TWhisperLinkServerTransport",
                        "Fail to open TWhisperLinkTransport during TWhisperLinkServerTransport accept", e);
                retVal.close();
                throw new TransportException(e);
            }
            return retVal;
        } catch (TransportException te) {
            throw te;
        } catch (Exception e2) {
            Log2.debug("TWhisperLinkServerTransport", "Problem accepting connection", e2);
            try {
                delegate.j();
            } catch (Exception localException1) {}
            throw new TransportException(e2);
        }
    }
}
