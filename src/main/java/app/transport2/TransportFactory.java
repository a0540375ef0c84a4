/*
 * Managed transport that opens client transports and server channels, each in a plain or secure
 * form, selected by a version number and a thread string.
 */
package app.transport2;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;

public interface TransportFactory
        extends ManagedTransport {
    public TTransport openTransport(int version, String thread);

    public TTransport openSecureTransport(int version, String thread);

    public TServerTransport getChannel(int version, String thread);

    public TServerTransport getSecureChannel(int version, String thread);
}
