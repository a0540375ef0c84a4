package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cast.MediaChannel;

import com.google.android.gms.cast.StandInReceiver;
import com.google.android.gms.common.api.GoogleApiClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The media commands run through MediaHolder and MediaChannel against the stand-in receiver. */
@RunWith(RobolectricTestRunner.class)
public class MediaCommandsTest {
    /**
     * Answers 200 ms after each message, as the timing checks below show.
     */
    private final StandInReceiver receiver = new StandInReceiver(200L);
    /**
     * Unanswered requests time out after 1000 ms, as the last test shows.
     */
    private final MediaHolder holder = new MediaHolder(new MediaChannel(1000L));
    /**
     * The receiver's replies go back into the channel.
     */
    private final GoogleApiClient client = receiver.connect(holder.mediaChannel::onMessageReceived);
    private final List<Integer> results = new ArrayList<>();

    private JSONObject run(MediaCommand command) {
        // Index of the first message this command sends; null is returned when it sends none.
        int sent = receiver.received.size();
        client.execute(command).setResultCallback(result -> results.add(result.getStatus().getStatusCode()));
        // Runs posted work without moving the clock, so the message is sent but the 200 ms answer
        // is not yet due.
        idle(0L);
        return receiver.received.size() > sent ? receiver.received.get(sent) : null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Status, play, stop and seek (without and with a resume state) each send their message with a new
     * request id and the session id the receiver's status gave, and complete when the receiver answers
     * that id.
     */
    @Test
    public void commandsCompleteWhenTheReceiverAnswers() throws Exception {
        JSONObject status = run(new GetStatusCommand(holder, client));
        assertEquals("{\"requestId\":1,\"type\":\"GET_STATUS\"}", status.toString());
        // At 199 ms the answer is not yet due, so no result.
        idle(199L);
        assertEquals(List.of(), results);
        idle(1L);
        // At 200 ms the answer arrives and the status completes with code 0.
        assertEquals(List.of(0), results);
        // The session id from the status answer is kept and sent as mediaSessionId 1 by the
        // commands below.
        assertEquals(receiver.mediaSessionId, holder.mediaChannel.getMediaSessionId());

        MediaCommand[] commands = {
            new PlayMediaCommand(holder, client),
            new StopMediaCommand(holder, client),
            new SeekMediaCommand(holder, client, 12500L),
            new SeekMediaCommand(holder, client, 3000L, 1),
            new SeekMediaCommand(holder, client, 4000L, 2),
        };
        String[] expected = {
            "{\"requestId\":2,\"type\":\"PLAY\",\"mediaSessionId\":1}",
            "{\"requestId\":3,\"type\":\"STOP\",\"mediaSessionId\":1}",
            "{\"requestId\":4,\"type\":\"SEEK\",\"mediaSessionId\":1,\"currentTime\":12.5}",
            "{\"requestId\":5,\"type\":\"SEEK\",\"mediaSessionId\":1,\"currentTime\":3,\"resumeState\":\"PLAYBACK_START\"}",
            "{\"requestId\":6,\"type\":\"SEEK\",\"mediaSessionId\":1,\"currentTime\":4,\"resumeState\":\"PLAYBACK_PAUSE\"}",
        };
        for (int i = 0; i < commands.length; i++) {
            // Cleared so each command is checked for exactly its own result.
            results.clear();
            assertEquals(expected[i], run(commands[i]).toString());
            assertFalse(commands[i].isReady());
            idle(200L);
            assertEquals(List.of(0), results);
        }
        // No seek position is left pending once every seek has been answered.
        assertNull(holder.mediaChannel.pendingSeekPosition);
    }

    /** A command whose client is gone fails with 2100 and sends nothing. */
    @Test
    public void commandWithoutItsClientFails() {
        PlayMediaCommand play = new PlayMediaCommand(holder, client);
        // Clearing the client reference makes the command find no client.
        play.clientRef.clear();
        assertNull(run(play));
        assertEquals(List.of(2100), results);
    }

    /**
     * A request the receiver has not answered ends with 2103 (replaced) when a newer one of its kind is
     * sent, and with 15 (timeout) when none is and the answer is late; the late answer changes nothing.
     */
    @Test
    public void unansweredRequestIsReplacedOrTimesOut() {
        // It answers after 5000 ms, well past the channel's 1000 ms timeout.
        StandInReceiver slow = new StandInReceiver(5000L);
        GoogleApiClient slowClient = slow.connect(holder.mediaChannel::onMessageReceived);
        GetStatusCommand first = new GetStatusCommand(holder, slowClient);
        GetStatusCommand second = new GetStatusCommand(holder, slowClient);
        slowClient.execute(first).setResultCallback(result -> results.add(result.getStatus().getStatusCode()));
        slowClient.execute(second).setResultCallback(result -> results.add(result.getStatus().getStatusCode()));
        // Sending the second status replaces the first at once (2103), before any time passes.
        idle(999L);
        assertEquals(List.of(2103), results);
        // At 1000 ms the second request times out with 15.
        idle(1L);
        assertEquals(List.of(2103, 15), results);
        // The late answers at 5000 ms complete nothing further.
        idle(5000L);
        assertEquals(List.of(2103, 15), results);
    }
}
