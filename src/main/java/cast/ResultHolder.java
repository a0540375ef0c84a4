package cast;

/**
 * Sends a media command's message for its channel.
 */
public interface ResultHolder {
    /**
     * MediaChannel takes every command's request id from here.
     */
    long nextRequestId();

    void sendMessage(String message, long requestId);
}
