package server;

import java.util.List;

/**
 * A service hosted by WpServer: registered with the registrar under its description's sid.
 */
public interface ServiceProcessor extends ServerProcessor {
    /** The channels WpServer serves it on. */
    void setSupportedChannels(List<String> channels);
}
