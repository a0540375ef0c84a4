package cast;

import java.util.Arrays;
import java.util.List;

import media.MediaStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The media channel: the commands' messages go out through its sender with a new request id, and
 * the receiver's answers come back to onMessageReceived. It keeps one request tracker per command
 * type; an answer completes the request of its id, a failed send completes them all.
 */
public final class MediaChannel {
    public static final String NAMESPACE = "urn:x-cast:com.google.cast.media";
    public static final Logger LOG = new Logger("MediaChannel");
    public final RequestTracker playTracker;
    public final RequestTracker stopTracker;
    public final RequestTracker seekTracker;
    public final RequestTracker getStatusTracker;
    public final List<RequestTracker> trackers;
    public ResultHolder sender;
    public MediaStatus mediaStatus;
    public Long pendingSeekPosition;

    public MediaChannel(long requestTimeoutMs) {
        this.playTracker = new RequestTracker(requestTimeoutMs);
        this.stopTracker = new RequestTracker(requestTimeoutMs);
        this.seekTracker = new RequestTracker(requestTimeoutMs);
        this.getStatusTracker = new RequestTracker(requestTimeoutMs);
        // onMessageReceived offers every answer to all four trackers, in this order.
        this.trackers = Arrays.asList(playTracker, stopTracker, seekTracker, getStatusTracker);
    }

    /**
     * sender must be set before any command runs; both calls go straight to it.
     */
    public final long nextRequestId() {
        return sender.nextRequestId();
    }

    public final void sendMessage(long requestId, String message) {
        sender.sendMessage(message, requestId);
    }

    /**
     * The session the receiver's last status named; a command that needs one fails without it.
     */
    public final long getMediaSessionId() {
        if (mediaStatus == null) {
            throw new IllegalStateException("no current media session");
        }
        return mediaStatus.sessionId;
    }

    /**
     * A MEDIA_STATUS message from the receiver: it updates the media status (an empty one leaves no
     * session) and completes the request of its id with success.
     */
    public final void onMessageReceived(String message) {
        try {
            JSONObject answer = new JSONObject(message);
            // A message without a status array is only logged: the status is unchanged and no
            // request completes.
            JSONArray statuses = answer.getJSONArray("status");
            // Only the first status entry counts. An entry without mediaSessionId throws before
            // this assignment, so the old status stays.
            mediaStatus = statuses.length() == 0 ? null
                    : new MediaStatus(statuses.getJSONObject(0).getLong("mediaSessionId"));
            for (RequestTracker tracker : trackers) {
                // An answer without requestId passes -1.
                tracker.completeRequest(0, answer.optLong("requestId", -1L), null);
            }
        } catch (JSONException e) {
            LOG.debug("message not understood: %s", message);
        }
    }
}
