package cast;

/**
 * The seek's reply callback: once the receiver answers the seek (or it times out), no seek is
 * pending on the channel any more; the command's own callback is then told.
 */
public final class SeekReplyCallback implements CommandCallback {
    public final MediaChannel channel;
    public final CommandCallback callback;

    public SeekReplyCallback(MediaChannel channel, CommandCallback callback) {
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public final void onReplaced(long requestId) {
        callback.onReplaced(requestId);
    }

    @Override
    public final void onComplete(int status, long requestId, RequestPayload payload) {
        // Cleared before the command's callback runs, so that callback already sees no seek
        // pending.
        channel.pendingSeekPosition = null;
        callback.onComplete(status, requestId, payload);
    }
}
