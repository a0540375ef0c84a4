package server;

import device.Connection;

/**
 * A callback hosted by WpServer: the registrar gives it a sid when WpServer registers it.
 */
public interface CallbackProcessor extends ServerProcessor {
    Connection getCallback();

    /**
     * Hands the processor the callback connection that getCallback returns.
     */
    void setCallback(Connection callback);

    /** Called before the callback is registered. */
    void prepareCallback();
}
