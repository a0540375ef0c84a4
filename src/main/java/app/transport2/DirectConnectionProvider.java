package app.transport2;

import registry.Feature;

/**
 * The optional feature that lets an app be reached on a direct connection: it gives the server
 * transport of that connection.
 */
public interface DirectConnectionProvider extends Feature {
    /**
     * Returns the server transport that accepts the app's direct connections.
     */
    WhisperLinkServerTransport getServerTransport();
}
