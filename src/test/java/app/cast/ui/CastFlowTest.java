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

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaControl;
import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CastFlowTest {

    private static int icon(CustomExoPlayer player) {
        return shadowOf(player.castButton.getDrawable()).getCreatedFromResId();
    }

    /** The player's cast button: pick the TV, pair, play there, pause, stop and disconnect. */
    @Test
    public void pickPairPlayPauseAndDisconnect() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CustomExoPlayer player = new CustomExoPlayer(activity, null);
        player.onFinishInflate();
        activity.setContentView(player);
        player.setupPlayer();
        player.setVideoSource(Uri.parse("file:///sdcard/live.m3u8"), "", "");
        shadowOf(Looper.getMainLooper()).idle();
        CastManager castManager = CastManager.getInstance();
        assertEquals(View.VISIBLE, player.castButton.getVisibility());
        assertEquals(R.drawable.cast_off, icon(player));

        player.castButton.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) shadowOf(picker).getView();
        assertEquals("Stand-in TV", list.getItemAtPosition(0).toString());
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        ConnectableDevice tv = castManager.device;
        assertTrue(castManager.codeDialog.isShowing());
        ((EditText) castManager.codeDialog.findViewById(R.id.input)).setText(tv.getPairingCode());
        castManager.codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.drawable.cast_on, icon(player));
        assertEquals("file:///sdcard/live.m3u8", tv.getMedia().getUrl());
        assertEquals(MediaControl.PlayStateStatus.Playing, tv.getPlayState());
        assertFalse(player.player.getPlayWhenReady());
        assertEquals(50, castManager.session.volume);

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        player.playPauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaControl.PlayStateStatus.Paused, tv.getPlayState());
        assertTrue(tv.getPosition() >= 3000);

        player.castButton.performClick();
        ((androidx.appcompat.app.AlertDialog) castManager.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaControl.PlayStateStatus.Idle, tv.getPlayState());
        assertFalse(castManager.isConnected());
        assertEquals(R.drawable.cast_off, icon(player));
    }
}
