/*
 * Follows a request tracker with a 1000 ms timeout through a replaced request and then a timeout.
 * Tracking request 2 reports request 1 as replaced, and the later reply for request 1 changes
 * nothing. After exactly 1000 ms of main-looper time, request 2 completes with status 15 and
 * tracking stops.
 */
package cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTrackerTest {

    /** A newer request replaces the pending one; when no reply comes, the timeout ends it with status 15. */
    @Test
    public void replacedThenTimedOut() {
        List<String> events = new ArrayList<>();
        CommandCallback callback = new CommandCallback() {
            @Override
            public void onReplaced(long requestId) {
                events.add("replaced " + requestId);
            }

            @Override
            public void onComplete(int status, long requestId, RequestPayload payload) {
                events.add("complete " + status + " " + requestId);
            }
        };
        RequestTracker tracker = new RequestTracker(1000L);
        tracker.trackRequest(1L, callback);
        tracker.trackRequest(2L, callback);
        tracker.completeRequest(0, 1L, null);
        // At 999 ms the timeout has not fired. The one further millisecond reaches the 1000 ms
        // limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999L));
        assertEquals(List.of("replaced 1"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1L));
        assertEquals(List.of("replaced 1", "complete 15 2"), events);
        assertFalse(tracker.isTracking());
    }
}
