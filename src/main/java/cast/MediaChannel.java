package cast;

import java.util.Arrays;
import java.util.List;

/**
 * The media channel's request trackers, one per command type; a failed send completes them all.
 */
public final class MediaChannel {
    public final RequestTracker playTracker;
    public final RequestTracker stopTracker;
    public final RequestTracker seekTracker;
    public final RequestTracker getStatusTracker;
    public final List<RequestTracker> trackers;

    public MediaChannel(long requestTimeoutMs) {
        this.playTracker = new RequestTracker(requestTimeoutMs);
        this.stopTracker = new RequestTracker(requestTimeoutMs);
        this.seekTracker = new RequestTracker(requestTimeoutMs);
        this.getStatusTracker = new RequestTracker(requestTimeoutMs);
        this.trackers = Arrays.asList(playTracker, stopTracker, seekTracker, getStatusTracker);
    }
}
