package app.transport2;

import registry.Feature;

/**
 * A registry Feature; TransportManager looks it up to get a secure server transport.
 */
public interface Connection
        extends Feature {
    Object getHandle();

    HttpTransport getTransport();

    void reset();

    String getName();

    WhisperLinkServerTransport getServerTransport();

    Availability.Empty getMarker();

    Object getPayload();

    Object getResult();
}
