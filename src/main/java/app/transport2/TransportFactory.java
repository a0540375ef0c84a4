package app.transport2;

import androidx.activity.result.c_2;
import transport.Transport;

/**
 * Opens client transports and server channels; TransportManager picks the secure variants from the
 * target's security flags.
 */
public interface TransportFactory
        extends ManagedTransport {
    public Transport openTransport(int version, String thread);

    public Transport openSecureTransport(int version, String thread);

    public c_2 getChannel(int version, String thread);

    public c_2 getSecureChannel(int version, String thread);
}
