/*
 * Checks that RequestResultCallback passes a failed send's status code to the tracker that holds
 * the request, so the request completes with that code. A successful send leaves the request
 * tracked and waiting for the receiver's answer.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cast.MediaChannel;
import cast.CommandCallback;
import cast.RequestPayload;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestResultCallbackTest {

    /** A failed send completes the request it carried with the send's status code; a success leaves it pending. */
    @Test
    public void failedSendCompletesTheRequest() {
        // Each onComplete call is recorded as "status requestId", so a single expected entry shows
        // the failure reached the seek tracker's callback exactly once and carried id 5.
        List<String> events = new ArrayList<>();
        CommandCallback callback = new CommandCallback() {
            @Override
            public void onReplaced(long requestId) {
            }

            @Override
            public void onComplete(int status, long requestId, RequestPayload payload) {
                events.add(status + " " + requestId);
            }
        };
        // The test never advances the looper, so only the two onResult calls below can complete
        // request 5.
        MediaHolder holder = new MediaHolder(new MediaChannel(60000L));
        holder.mediaChannel.seekTracker.trackRequest(5L, callback);
        new RequestResultCallback(holder.clientHolder, 5L).onResult(Status.RESULT_SUCCESS);
        // After a success, request 5 must still be tracked.
        assertTrue(holder.mediaChannel.seekTracker.isTracking());
        new RequestResultCallback(holder.clientHolder, 5L).onResult(new Status(2100));
        assertEquals(List.of("2100 5"), events);
    }
}
