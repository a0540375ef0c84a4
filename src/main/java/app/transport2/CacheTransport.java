/*
 * Transport that is always open and never carries bytes: open and close do nothing, and every read
 * or write throws. It only holds the key string given at construction, which CacheTransportFactory
 * fills from its thread argument.
 */
package app.transport2;

import java.util.Hashtable;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public final class CacheTransport
        extends TTransport {
    public final String key;

    public final static Hashtable<String, Object> store = new Hashtable<String, Object>();

    public CacheTransport(String key) {
        this.key = key;
    }

    public void close() {
    }

    public boolean isOpen() {
        return true;
    }

    public void open() {
    }

    public int read(byte b[], int off, int len)
            throws TTransportException {
        throw new TTransportException("Should not be read!!");
    }

    public void write(byte b[], int off, int len)
            throws TTransportException {
        throw new TTransportException("Should not be written to!!");
    }
}
