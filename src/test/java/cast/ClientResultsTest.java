/*
 * Checks three parts of the cast client on their own. An application connection result built from
 * a status, metadata and a session id hands them back unchanged. A disconnect runnable passes its
 * reason code to the controller's listener. A stop-media command finished with an error reports
 * status code 2001 to its result callback.
 */
package cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.StandInReceiver;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import media.MediaHolder;
import media.StopMediaCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientResultsTest {

    /**
     * A connection result carries its status, session id and metadata; a disconnect reaches the
     * client's listener with its reason; a call that fails ends with 2001.
     */
    @Test
    public void resultsAndCallbacks() {
        ApplicationMetadata metadata = new ApplicationMetadata("CC1AD845", "Default Media Receiver");
        Cast.ApplicationConnectionResult connected =
                new AppConnectionResultImpl(Status.RESULT_SUCCESS, metadata, "session-7");
        assertEquals(0, connected.getStatus().getStatusCode());
        assertEquals("session-7", connected.getSessionId());
        assertSame(metadata, connected.getApplicationMetadata());

        List<Integer> reasons = new ArrayList<>();
        // Only the disconnect callback is overridden. The run reaches it before the check with no
        // looper idled, so the call is synchronous.
        DeviceController controller = new DeviceController(new Cast.Listener() {
            @Override
            public void onApplicationDisconnected(int statusCode) {
                reasons.add(statusCode);
            }
        });
        new DisconnectRunnable(controller, 2005).run();
        assertEquals(List.of(2005), reasons);

        MediaHolder holder = new MediaHolder(new MediaChannel(1000L));
        // The client connects to a local receiver object whose incoming messages are fed to the
        // holder's media channel.
        GoogleApiClient client = new StandInReceiver(0L).connect(holder.mediaChannel::onMessageReceived);
        StopMediaCommand call = new StopMediaCommand(holder, client);
        List<Integer> results = new ArrayList<>();
        call.setResultCallback(result -> results.add(result.getStatus().getStatusCode()));
        call.finishWithError();
        // Idling the main looper lets a posted result callback run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2001), results);
    }
}
