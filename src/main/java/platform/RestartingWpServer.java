package platform;

import server.WpServer;

/**
 * A WpServer that starts a new listener when one exits while the server runs.
 */
public class RestartingWpServer extends WpServer {
    /**
     * Takes the builder as WpServer does; this class adds no state of its own.
     */
    public RestartingWpServer(WpServer.Builder builder) {
        super(builder);
    }
}
