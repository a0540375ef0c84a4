package app.cast.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.ADMCSport.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.capability.MediaControl;

import events.CastConnectionListener;
import events.CastPlaybackListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CastFlowTest {

    /** The cast button's whole flow, with the listeners CustomExoPlayer.setupPlayer registers. */
    @Test
    public void pickPairPlayPollPauseAndDisconnect() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as CustomExoPlayer.setupPlayer joins them
        DiscoveryManager.init(activity);
        CastManager castManager = CastManager.getInstance();
        castManager.context = activity;
        castManager.activity = activity;
        castManager.discoveryManager = DiscoveryManager.getInstance();
        castManager.discoveryManager.registerDefaultDeviceTypes();
        castManager.discoveryManager.setPairingLevel(DiscoveryManager.PairingLevel.ON);
        castManager.discoveryManager.addListener(castManager);
        castManager.discoveryManager.start();
        ImageView castButton = new ImageView(activity);
        castManager.castButton = castButton;
        castButton.setOnClickListener(new CastButtonClickListener(castManager));
        List<String> events = new ArrayList<>();
        castManager.playbackListeners.put("player", new CastPlaybackListener() {
            @Override public void onPlaybackStateChanged(int state) { events.add("state " + state); }
            @Override public void onStatusUpdate() { }
            @Override public void onDurationChanged(long duration) { }
            @Override public void onPositionChanged(long position) { }
        });
        castManager.connectionListeners.put("player", new CastConnectionListener() {
            @Override public void isConnected() {
                castManager.device.getCapability(com.connectsdk.service.capability.MediaPlayer.class).playMedia(
                        new com.connectsdk.core.MediaInfo.Builder("http://127.0.0.1/stream.m3u8", "video/*").build(),
                        false, new CastMediaCallback(castManager, "http://127.0.0.1/stream.m3u8"));
            }
            @Override public void onDisconnected() { events.add("disconnected"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, castButton.getVisibility());

        castButton.performClick();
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

        assertTrue(castManager.isConnected());
        assertEquals("http://127.0.0.1/stream.m3u8", tv.getMedia().getUrl());
        assertEquals(MediaControl.PlayStateStatus.Playing, tv.getPlayState());
        assertEquals(50, castManager.session.volume);

        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        castManager.togglePlayback();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaControl.PlayStateStatus.Paused, tv.getPlayState());
        assertTrue(events.contains("state 2"));
        assertTrue(tv.getPosition() >= 3000);

        castButton.performClick();
        ((androidx.appcompat.app.AlertDialog) castManager.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(castManager.isConnected());
        assertEquals(MediaControl.PlayStateStatus.Idle, tv.getPlayState());
        assertTrue(events.contains("disconnected"));
    }
}
