/*
 * Drives the player's cast flow end to end under Robolectric against a TV device that answers over
 * loopback. The test checks each stage in turn: the cast button appears, the TV is picked from the
 * list dialog, the pairing code is entered and playback moves to the TV. It then checks that pause
 * and rewind reach the TV and that disconnecting turns the button back to its off icon. Each stage
 * is awaited through waitFor, because the TV answers on other threads.
 */
package app.cast.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.ADMCSport.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.connectsdk.device.StandInTv;
import com.connectsdk.service.capability.MediaControl;
import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CastFlowTest {

    /**
     * Identifies the icon by the resource id its drawable was created from, so the checks compare
     * against R.drawable ids.
     */
    private static int icon(CustomExoPlayer player) {
        return shadowOf(player.castButton.getDrawable()).getCreatedFromResId();
    }

    /** The TV answers over loopback on other threads: idle the main looper until it has. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for at most 10 seconds; the final assertTrue fails the test if the
        // condition never held, instead of looping on.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The player's cast button: pick the TV, pair, play there, pause, stop and disconnect. */
    @Test
    public void pickPairPlayPauseAndDisconnect() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CustomExoPlayer player = new CustomExoPlayer(activity, null);
        player.onFinishInflate();
        activity.setContentView(player);
        player.setupPlayer();
        player.setVideoSource(Uri.parse("file:///sdcard/live.m3u8"), "", "");
        CastManager castManager = CastManager.getInstance();
        waitFor(() -> player.castButton.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.cast_off, icon(player));

        player.castButton.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) shadowOf(picker).getView();
        assertEquals("Stand-in TV", list.getItemAtPosition(0).toString());
        shadowOf(list).performItemClick(0);
        // Picking the first entry starts pairing; the code dialog only shows after the TV asks for
        // a code, hence the wait.
        waitFor(() -> castManager.codeDialog.isShowing());

        StandInTv tv = StandInTv.getInstance();
        ((EditText) castManager.codeDialog.findViewById(R.id.input)).setText(tv.getPairingCode());
        castManager.codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The connection counts as done only once all three hold: a session exists, its volume
        // reads 50 and the play state is Playing.
        waitFor(() -> castManager.session != null && castManager.session.volume == 50
                && castManager.playState == MediaControl.PlayStateStatus.Playing);

        assertEquals(R.drawable.cast_on, icon(player));
        assertEquals("file:///sdcard/live.m3u8", tv.getMediaUrl());
        assertEquals("Playing", tv.getPlayState());
        // Once the media plays on the TV, the local player no longer plays when ready.
        assertFalse(player.player.getPlayWhenReady());

        // Advances the main looper's clock by three seconds, so the TV position is at least 3000
        // ms by the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        player.playPauseButton.performClick();
        waitFor(() -> "Paused".equals(tv.getPlayState()));
        assertTrue(tv.getPosition() >= 3000);
        // seeking goes to the TV too: 10 seconds back from about 3 s is the start
        player.rewindButton.performClick();
        waitFor(() -> tv.getPosition() < 1000);

        // With a session open, the cast button opens the disconnect dialog, and confirming it
        // leaves the TV Idle.
        player.castButton.performClick();
        ((androidx.appcompat.app.AlertDialog) castManager.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !castManager.isConnected() && icon(player) == R.drawable.cast_off);
        assertEquals("Idle", tv.getPlayState());
    }
}
