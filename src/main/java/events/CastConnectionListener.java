package events;

/**
 * Told by CastManager when a TV is ready or gone.
 */
public interface CastConnectionListener {
    void isConnected();

    void onDisconnected();
}
