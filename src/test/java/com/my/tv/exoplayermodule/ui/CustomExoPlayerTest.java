/*
 * Tests the custom player view on a bare activity, with playback kept local. Media comes from a
 * loopback HTTP server or from generated silent WAV files. A helper waits for the player's
 * background work by advancing the main looper in small steps against a real-time deadline. Where
 * a check depends on the view's progress updater, the test posts it by hand. The tests cover the
 * controls, the intro skip, quality choice, a VAST pre-roll, the local mid-roll break and its
 * skip, stream errors and touch gestures.
 */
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

import launch.Device;
import launch.Screens;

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
        // The view is built in code rather than inflated, so onFinishInflate is called by hand
        // before the view is attached and its player is set up.
        view = new CustomExoPlayer(activity, null);
        view.onFinishInflate();
        activity.setContentView(view);
        view.setupPlayer();
        // Port 0 on the loopback address takes a free port, and base is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, byte[] body) {
        // Each context answers every request with status 200 and the whole fixed body, with the
        // body's length sent in the header.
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
        // The 44-byte header is followed by silent 16-bit samples, since a newly allocated buffer
        // is zeroed. For 30 s that is 240000 samples, 480000 data bytes and a RIFF size of 480036.
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: chunk size, the 16-byte fmt chunk, PCM format 1, one channel,
        // 8000 Hz, 16000 bytes per second, 2-byte frames of 16 bits, then the data size.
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
        // Each pass advances main-looper time by 20 ms and sleeps 5 ms of real time so the
        // player's own threads can progress. After 10 s of real time, the final assertion fails
        // instead of looping on.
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
        // Pausing before the seek keeps the position at 15 s for the checks. The progress updater
        // is posted by hand so the seek bar and the duration text are refreshed.
        view.pausePlayback();
        view.player.seekTo(15000);
        view.handler.post(view.progressUpdater);
        shadowOf(Looper.getMainLooper()).idle();

        // The prepared listener fires once for the 30 s source. Its duration appears as a seek bar
        // maximum of 30000 ms and the text 0:30.
        assertEquals(1, prepared[0]);
        assertEquals(View.VISIBLE, view.controller.getVisibility());
        assertEquals(30000, view.seekBar.getMax());
        assertEquals("0:30", view.seekDuration.getText().toString());
        // From 15 s the rewind lands at 5 s, and the fast forward that follows is expected at 25
        // s.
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
        // The requested orientation does not change the configuration here, so landscape is set
        // through the qualifiers before back is pressed.
        RuntimeEnvironment.setQualifiers("+land");
        view.backButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void skipIntroShowsWithinTheIntroAndSkipsPastIt() throws Exception {
        // The intro length is a string of seconds. At 5 s the position lies inside the 10 s intro,
        // and the skip jumps to its end at 10000 ms.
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
    public void chosenQualityOfTheStandInsStreamPlaysOnAndAutoGoesBack() throws Exception {
        Device.playMedia();
        ContentApiServer contentApi = ContentApiServer.start(0);
        try {
            view.setVideoSource(Uri.parse(contentApi.baseUrl.replace("http:", "https:") + "/media/video-7004.mkv"), "", "");
            idleUntil(() -> view.player.getPlaybackState() == Player.STATE_READY);
            assertEquals(View.VISIBLE, view.qualityButton.getVisibility()); // outside an ad break
            List<TextView> rows = qualityRows();
            assertEquals("Auto", rows.get(0).getText().toString());
            assertTrue(rows.get(0).isSelected());
            assertEquals("320x180, video/x-vnd.on2.vp8", rows.get(2).getText().toString());
            rows.get(2).performClick();
            long chosenAt = view.player.getCurrentPosition();
            // The test waits for a 180-line format and for more than 2 s of playback past the
            // moment of choice, which shows the chosen track plays on without error. Choosing Auto
            // again later returns to the 360-line format.
            idleUntil(() -> view.player.getVideoFormat() != null && view.player.getVideoFormat().height == 180
                    && view.player.getCurrentPosition() > chosenAt + 2000);
            assertNull(view.player.getPlayerError());
            assertEquals(View.GONE, view.errorText.getVisibility());
            assertTrue(qualityRows().get(2).isSelected());

            qualityRows().get(0).performClick();
            idleUntil(() -> view.player.getVideoFormat() != null && view.player.getVideoFormat().height == 360);
            assertNull(view.player.getPlayerError());
        } finally {
            contentApi.stop();
        }
    }

    /** Opens the quality popup and binds its rows (each a track name). */
    private List<TextView> qualityRows() {
        // Each call taps the quality button again and binds every adapter position into a new
        // holder, so the rows are read without relying on the popup's own layout.
        view.qualityButton.performClick();
        RecyclerView list = view.qualityPopup.getContentView().findViewById(R.id.recycler_popup);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder.itemView.findViewById(R.id.text_track_name));
        }
        return rows;
    }

    @Test
    public void preRollAdPlaysWithoutSeekControlsThenContent() throws Exception {
        // The 2 s ad file is served behind a minimal VAST document with one linear audio creative
        // pointing at it. The VAST address is handed to the player as the second source argument.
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

    /** Plays the content from 5 s with a mid-roll of the app's own ad server every 5 s. */
    private void playFromMidRoll(int adSeconds, int skipAfter) throws Exception {
        Device.playMedia();
        serve("/ad.wav", Files.readAllBytes(wav("ad.wav", adSeconds).toPath()));
        view.setVideoSource(Uri.fromFile(wav("content.wav", 30)), "", "");
        idleUntil(() -> view.player.getPlaybackState() >= Player.STATE_READY);
        view.pausePlayback();
        // The ad fields are set only after the content is ready and paused. The seek to 5 s, with
        // the updater posted by hand, then starts the break at once: the local ad container shows
        // and the content is paused.
        view.adTagUrl = base + "/ad.wav";
        view.adWeight = 5;
        // adPriority takes the skip delay in seconds. With 2, the skip symbol joins the countdown
        // at 0:06 of an 8 s ad.
        view.adPriority = skipAfter;
        view.adName = "Ad";
        view.player.seekTo(5000);
        view.player.setPlayWhenReady(true);
        view.handler.post(view.progressUpdater);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.localAdsContainer.getVisibility());
        assertFalse(view.player.getPlayWhenReady());
    }

    @Test
    public void midRollLocalAdPlaysItsLengthCountingDownThenContentResumes() throws Exception {
        playFromMidRoll(4, 0);
        long start = SystemClock.uptimeMillis();
        // With a 4 s ad the countdown passes 0:03. The container must stay up for at least 4000 ms
        // of uptime before the content resumes past 7 s.
        idleUntil(() -> Screens.visibleText(view.localAdsView).equals(List.of("Ad  0:03")));
        idleUntil(() -> view.localAdsContainer.getVisibility() == View.GONE);
        assertTrue(SystemClock.uptimeMillis() - start >= 4000);
        assertTrue(view.player.getPlayWhenReady());
        assertTrue(view.player.getCurrentPosition() >= 7000);
    }

    @Test
    public void midRollSkipButtonShowsAfterTheSkipTimeAndResumesTheContent() throws Exception {
        playFromMidRoll(8, 2);
        idleUntil(() -> Screens.visibleText(view.localAdsView).equals(List.of("Ad  0:07")));
        idleUntil(() -> Screens.visibleText(view.localAdsView).equals(List.of("Ad  0:06", "\u23ED")));
        // Tapping the skip symbol ends the break at once: the container hides and the content is
        // set to play again.
        Screens.findShownByText(view.localAdsView, "\u23ED").performClick();
        assertEquals(View.GONE, view.localAdsContainer.getVisibility());
        assertTrue(view.player.getPlayWhenReady());
    }

    @Test
    public void failingStreamShowsTheErrorText() throws Exception {
        // No context serves this path, so the server answers 404 and the player reports an error.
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
                // The test records these callbacks as next and previous. A right-to-left swipe
                // calls the start callback, and a left-to-right swipe calls the end callback.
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
        // A press and a release at one point within 50 ms form a tap, which shows the controls.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 300, 300, 0));
        assertEquals(View.VISIBLE, view.controller.getVisibility());
    }

    private void swipe(float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        // A down, one move halfway and an up over 40 ms along y 300 are enough for the view to
        // read a horizontal swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}
