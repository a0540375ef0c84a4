package app.transport2;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;

import registry.Feature;

/**
 * A registry Feature; TransportManager looks it up to wrap a channel in a secure server transport.
 */
public interface Connection
        extends Feature {
    Object getHandle();

    HttpTransport getTransport(TTransport inner, String authData, String routeFlags);

    void reset();

    String getName();

    WhisperLinkServerTransport getServerTransport(TServerTransport delegate, String channelName);

    Availability.Empty getMarker();

    Object getPayload();

    Object getResult();
}
