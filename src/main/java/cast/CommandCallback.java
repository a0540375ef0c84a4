package cast;

/**
 * Told by RequestTracker how its tracked request ended.
 */
public interface CommandCallback {
    void onReplaced(long requestId);

    /**
     * Status 0 marks success; MediaChannel passes it with a null payload.
     */
    void onComplete(int status, long requestId, RequestPayload payload);
}
