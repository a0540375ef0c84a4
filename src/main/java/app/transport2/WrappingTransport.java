/*
 * Base for server transports layered over another one. close, interrupt and listen go straight to
 * the delegate, and subclasses supply acceptImpl. TransportManager treats any WrappingTransport as
 * already wrapped.
 */
package app.transport2;

import org.apache.thrift.transport.TServerTransport;

public abstract class WrappingTransport
        extends TServerTransport {
    public final TServerTransport delegate;

    public WrappingTransport(TServerTransport delegate) {
        this.delegate = delegate;
    }

    public final void close() {
        delegate.close();
    }

    public final void interrupt() {
        delegate.interrupt();
    }

    public final void listen() throws org.apache.thrift.transport.TTransportException {
        delegate.listen();
    }
}
