/*
 * Server transport that wraps each accepted connection in a server-side HttpTransport carrying
 * this channel's name and secure flag, then opens it with openServer before returning it. If
 * opening fails, the new transport is closed and the error is rethrown, keeping a
 * ConnectionException's type. Transport errors from accept pass through unchanged. Other
 * exceptions are logged, close the delegate itself, and are wrapped in a TTransportException.
 */
package app.transport2;

import org.apache.thrift.transport.TServerTransport;
import app.transport.error.ConnectionException;
import connection.Log2;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public final class WhisperLinkServerTransport
        extends WrappingTransport {
    public final String channelName;
    public final boolean secure;

    public WhisperLinkServerTransport(TServerTransport delegate, String channelName, int mode) {
        this(delegate, channelName, true);
    }

    public WhisperLinkServerTransport(TServerTransport delegate, String channelName, boolean secure) {
        super(delegate);
        this.channelName = channelName;
        this.secure = secure;
    }

    public final TTransport acceptImpl()
            throws TTransportException {
        Log2.debug("TWhisperLinkServerTransport", "WL TTransport AcceptImpl chan=" + channelName, null);
        try {
            HttpTransport retVal = new HttpTransport(delegate.accept(),
                    null, null, null, false, channelName, null, secure, null,
                    0, null, null, null);
            try {
                retVal.openServer();
            } catch (ConnectionException e) {
                Log2.error("TWhisperLinkServerTransport",
                        "Fail to open TWhisperLinkTransport during TWhisperLinkServerTransport accept", e);
                retVal.close();
                // Rewrapping as a ConnectionException with the same type lets callers still tell
                // which error type occurred.
                throw new ConnectionException(e.getType(), e);
            } catch (TTransportException e) {
                Log2.error("TWhisperLinkServerTransport",
                        "Fail to open TWhisperLinkTransport during TWhisperLinkServerTransport accept", e);
                retVal.close();
                throw new TTransportException(e);
            }
            return retVal;
        } catch (TTransportException te) {
            // Rethrows the exceptions built in the inner catches, and any from delegate.accept,
            // without further wrapping. The handler below therefore sees only non-transport
            // failures.
            throw te;
        } catch (Exception e2) {
            Log2.debug("TWhisperLinkServerTransport", "Problem accepting connection", e2);
            try {
                // This closes the listening delegate, not just one connection. A failure while
                // closing is ignored so that the original error is the one reported.
                delegate.close();
            } catch (Exception localException1) {}
            throw new TTransportException(e2);
        }
    }
}
