package com.my.tv.exoplayermodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.ADMCSport.R;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.cast.ui.CastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.sun.net.httpserver.HttpServer;

import contentapi.ContentApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CustomExoPlayerTest {
    private AppCompatActivity activity;
    private CustomExoPlayer view;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the cast session is process-wide: these tests play locally
        CastManager.getInstance().device = null;
        view = new CustomExoPlayer(activity, null);
        view.onFinishInflate();
        activity.setContentView(view);
        view.setupPlayer();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** A PCM WAV file of the given length: the one format Robolectric really plays. */
    private File wav(String name, int seconds) throws IOException {
        int rate = 8000;
        int samples = rate * seconds;
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buffer.array());
        }
        return file;
    }

    private void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void playsSourceShowsProgressAndSeeksTenSecondsBackAndForward() throws Exception {
        int[] prepared = new int[1];
        view.setOnPreparedListener(() -> prepared[0]++);
        view.setVideoSource(Uri.fromFile(wav("content.wav", 30)), "", "");
        idleUntil(() -> view.player.getPlaybackState() >= Player.STATE_READY);
        view.pausePlayback();
        view.player.seekTo(15000);
        view.handler.post(view.progressUpdater);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, prepared[0]);
        assertEquals(View.VISIBLE, view.controller.getVisibility());
        assertEquals(30000, view.seekBar.getMax());
        assertEquals("0:30", view.seekDuration.getText().toString());
        view.rewindButton.performClick();
        assertEquals(5000, view.player.getCurrentPosition());
        view.fastForwardButton.performClick();
        assertEquals(25000, view.player.getCurrentPosition());
    }

    @Test
    public void playPauseButtonPausesAndResumes() throws Exception {
        List<Boolean> reported = new ArrayList<>();
        view.setOnPlayPauseListener(reported::add);
        view.setVideoSource(Uri.fromFile(wav("content.wav", 30)), "", "");
        idleUntil(() -> view.player.getPlaybackState() >= Player.STATE_READY);
        view.playPauseButton.performClick();
        assertFalse(view.player.getPlayWhenReady());
        view.playPauseButton.performClick();
        assertTrue(view.player.getPlayWhenReady());
        assertEquals(List.of(false, true), reported);
    }

    @Test
    public void fullScreenButtonTurnsToLandscapeAndBackReturnsToPortrait() {
        view.compressExpandButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        view.backButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void skipIntroShowsWithinTheIntroAndSkipsPastIt() throws Exception {
        view.skipIntroSeconds = "10";
        view.setVideoSource(Uri.fromFile(wav("content.wav", 30)), "", "");
        idleUntil(() -> view.player.getPlaybackState() >= Player.STATE_READY);
        view.pausePlayback();
        view.player.seekTo(5000);
        view.handler.post(view.progressUpdater);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.skipIntroButton.getVisibility());
        view.skipIntroButton.performClick();
        assertEquals(10000, view.player.getCurrentPosition());
    }

    @Test
    public void streamFromTheContentApiStandInPlaysOverHttps() throws Exception {
        ContentApiServer contentApi = ContentApiServer.start(0);
        try {
            view.setVideoSource(Uri.parse(contentApi.baseUrl.replace("http:", "https:") + "/media/video-7004.mkv"), "", "");
            idleUntil(() -> view.player.getPlaybackState() >= Player.STATE_READY);
        } finally {
            contentApi.stop();
        }
    }

    @Test
    public void qualityPopupListsVideoTracksAndAppliesTheChoice() throws Exception {
        serve("/master.m3u8", ("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720,CODECS=\"avc1.64001f,mp4a.40.2\"\nhi.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e,mp4a.40.2\"\nlo.m3u8\n")
                .getBytes(StandardCharsets.UTF_8));
        byte[] media = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4,\nseg.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8);
        serve("/hi.m3u8", media);
        serve("/lo.m3u8", media);
        view.setVideoSource(Uri.parse(base + "/master.m3u8"), "", "");
        idleUntil(() -> view.trackSelector.getCurrentMappedTrackInfo() != null);

        assertEquals(View.VISIBLE, view.qualityButton.getVisibility()); // outside an ad break
        view.qualityButton.performClick();
        RecyclerView list = view.qualityPopup.getContentView().findViewById(R.id.recycler_popup);
        List<String> names = new ArrayList<>();
        RecyclerView.ViewHolder row = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView).getText().toString());
            if (names.get(i).startsWith("640x360")) row = holder;
        }
        assertEquals("Auto", names.get(0));
        assertTrue(names.get(1).startsWith("1280x720, 2.00Mbit"));
        row.itemView.performClick();

        int renderer = 0;
        while (view.trackSelector.getCurrentMappedTrackInfo().getRendererType(renderer) != C.TRACK_TYPE_VIDEO) renderer++;
        TrackGroupArray groups = view.trackSelector.getCurrentMappedTrackInfo().getTrackGroups(renderer);
        assertEquals(1, view.trackSelector.getParameters().getSelectionOverride(renderer, groups).tracks[0]);
        view.qualityButton.performClick();
        RecyclerView newList = view.qualityPopup.getContentView().findViewById(R.id.recycler_popup);
        RecyclerView.ViewHolder auto = newList.getAdapter().createViewHolder(newList, 0);
        newList.getAdapter().bindViewHolder(auto, 0);
        auto.itemView.performClick();
        assertNull(view.trackSelector.getParameters().getSelectionOverride(renderer, groups));
    }

    @Test
    public void preRollAdPlaysWithoutSeekControlsThenContent() throws Exception {
        byte[] ad = Files.readAllBytes(wav("ad.wav", 2).toPath());
        serve("/ad.wav", ad);
        serve("/vast", ("<VAST><Ad><InLine><Creatives><Creative><Linear><MediaFiles><MediaFile type=\"audio/wav\">"
                + "<![CDATA[" + base + "/ad.wav]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>")
                .getBytes(StandardCharsets.UTF_8));
        view.setVideoSource(Uri.fromFile(wav("content.wav", 30)), base + "/vast", "");
        idleUntil(() -> view.player.isPlayingAd());
        assertEquals(View.GONE, view.seekbarLayout.getVisibility());
        idleUntil(() -> !view.player.isPlayingAd() && view.player.getPlaybackState() >= Player.STATE_READY);
        assertEquals(View.VISIBLE, view.seekbarLayout.getVisibility());
    }

    @Test
    public void midRollLocalAdPausesContentAndResumesAfterIt() throws Exception {
        String adUrl = base + "/ad.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(adUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        view.setVideoSource(Uri.fromFile(wav("content.wav", 30)), "", "");
        idleUntil(() -> view.player.getPlaybackState() >= Player.STATE_READY);
        view.pausePlayback();
        view.adTagUrl = adUrl;
        view.adWeight = 5;
        view.player.seekTo(5000);
        view.player.setPlayWhenReady(true);
        view.handler.post(view.progressUpdater);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, view.localAdsContainer.getVisibility());
        assertFalse(view.player.getPlayWhenReady());
        idleUntil(() -> view.localAdsContainer.getVisibility() == View.GONE);
        assertTrue(view.player.getPlayWhenReady());
        assertTrue(view.player.getCurrentPosition() >= 7000);
    }

    @Test
    public void failingStreamShowsTheErrorText() throws Exception {
        view.setVideoSource(Uri.parse(base + "/missing.m3u8"), "", "");
        idleUntil(() -> view.player.getPlayerError() != null);
        assertEquals(View.VISIBLE, view.errorText.getVisibility());
    }

    @Test
    public void swipeStepsChannelsAndTapTogglesControls() {
        List<String> gestures = new ArrayList<>();
        view.setOnPlayerGestureListener(new CustomExoPlayer.GestureListener() {
            @Override
            public void onGestureStart() {
                gestures.add("next");
            }

            @Override
            public void onGestureEnd() {
                gestures.add("previous");
            }
        });
        swipe(600, 100);
        swipe(100, 600);
        assertEquals(List.of("next", "previous"), gestures);

        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 300, 300, 0));
        assertEquals(View.VISIBLE, view.controller.getVisibility());
    }

    private void swipe(float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}
