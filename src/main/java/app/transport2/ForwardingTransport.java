/*
 * Base transport that forwards each call to a replaceable delegate. close and flush tolerate a
 * null delegate, and close flushes before closing. read and readAll turn a transport error of type
 * 4 into -1 instead of throwing. setReadTimeout walks down nested ForwardingTransport layers until
 * it reaches a TSocket.
 */
package app.transport2;

import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class ForwardingTransport
        extends TTransport {

    public TTransport delegate;

    public ForwardingTransport(TTransport delegate) {
        super();
        this.delegate = delegate;
    }

    public void close() {
        // With no delegate there is nothing to close, so close returns quietly.
        if (delegate == null) {
            return;
        }

        try {
            // Flushing first writes any buffered output before the close. A flush failure is
            // swallowed so that the close still happens.
            delegate.flush();
        }
        catch (Exception e) {}

        delegate.close();
    }

    public void flush()
            throws TTransportException {
        if (delegate == null) {
            return;
        }

        delegate.flush();
    }

    public final int getBytesRemainingInBuffer() {
        return delegate.getBytesRemainingInBuffer();
    }

    public final void setReadTimeout(int readTimeout) {
        // Recurses through each wrapping layer. A delegate that is neither a ForwardingTransport
        // nor a TSocket leaves the timeout unchanged.
        if (delegate instanceof ForwardingTransport) {
            ((ForwardingTransport) delegate).setReadTimeout(readTimeout);
        } else if (delegate instanceof TSocket) {
            ((TSocket) delegate).setTimeout(readTimeout);
        }
    }

    public void open()
            throws TTransportException {
        delegate.open();
    }

    public boolean isOpen() {
        if (delegate == null) {
            return false;
        }

        return delegate.isOpen();
    }

    /**
     * These buffer accessors have no null check, so they require a delegate to be set.
     */
    public final byte[] getBuffer() {
        return delegate.getBuffer();
    }

    public final int getBufferPosition() {
        return delegate.getBufferPosition();
    }

    public int read(byte[] buf, int off, int len)
            throws TTransportException {
        try {
            return delegate.read(buf, off, len);
        }
        catch (TTransportException e) {
            // type 4 marks the end of the stream
            if (e.getType() == 4) {
                return -1;
            }


            throw e;
        }
    }

    public int readAll(byte[] buf, int len)
            throws TTransportException {
        try {
            // Reads into buf starting at offset 0 and returns the delegate's count, or -1 on the
            // same end-of-stream type that read handles.
            return delegate.readAll(buf, 0, len);
        }
        catch (TTransportException e) {
            if (e.getType() == 4) {
                return -1;
            }


            throw e;
        }
    }

    public void write(byte[] buf, int off, int len)
            throws TTransportException {
        delegate.write(buf, off, len);
    }
}
