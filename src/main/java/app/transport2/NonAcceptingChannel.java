/*
 * Server transport that can never produce connections. Every accept fails with a
 * TTransportException, while listen and close do nothing.
 */
package app.transport2;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public final class NonAcceptingChannel
        extends TServerTransport {

    public TTransport acceptImpl()
            throws TTransportException {
        throw new TTransportException("Can't accept connections with this transport.");
    }

    public void close() {
    }

    public void listen() {
    }
}
