/*
 * Tests CounterActivity against an in-process HTTP server whose XML reply carries a status value
 * that each test sets. open() builds the activity, then pumps the main looper until the progress
 * bar hides, which shows the status fetch has finished. Status "1" sends the activity on to
 * SplashActivity. Any other status, or a failed fetch, keeps the countdown layout on screen. The
 * last test sets a new target time and checks that the countdown text changes over one second.
 */
package com.my.tv.startfmmobile.activities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.net.ApiFetchTask;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The countdown screen: the server's status decides between the splash and the countdown, which ticks each second. */
@RunWith(RobolectricTestRunner.class)
public class CounterActivityTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads this value while the test thread writes
     * it.
     */
    private volatile String status;

    @Before
    public void setUp() throws Exception {
        // Loopback only, on a system-chosen port. A backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the same XML. A test that never sets status sends the text "null".
            byte[] reply = ("<?xml version=\"1.0\"?><status><value>" + status + "</value></status>").getBytes(UTF_8);
            // The length is known up front, so the response is sent with a fixed length.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        ApiFetchTask.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        ApiFetchTask.baseUrl = "http://127.0.0.1:1"; // late fetches fail here, never at the hosts the code names
    }

    private CounterActivity open() throws Exception {
        CounterActivity activity = Robolectric.buildActivity(CounterActivity.class).setup().get();
        // Waits at most 500 rounds of 10 ms, about 5 seconds. The real sleep gives the background
        // fetch time to run, and idle() delivers its result on the main looper.
        for (int i = 0; i < 500 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void statusOneMovesOnToTheSplash() throws Exception {
        status = "1";
        CounterActivity activity = open();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedStatusFetchStillShowsTheCountdown() throws Exception {
        // Nothing listens on port 1 of loopback, so the status fetch fails.
        ApiFetchTask.baseUrl = "http://127.0.0.1:1";
        CounterActivity activity = open();
        assertEquals(View.VISIBLE, activity.counterMainLayout.getVisibility());
    }

    @Test
    public void otherStatusShowsTheCountdownTickingEachSecond() throws Exception {
        status = "0";
        CounterActivity activity = open();
        assertEquals(View.VISIBLE, activity.counterMainLayout.getVisibility());
        // the 2020 target has passed: the update text replaces the counter
        assertEquals(View.VISIBLE, activity.updateText.getVisibility());
        assertEquals(View.GONE, activity.counterTextLayout.getVisibility());

        // Puts the target one hour (3,600,000 ms) ahead, as a yyyy-MM-dd HH:mm:ss string.
        activity.targetDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 3_600_000));
        // Posts the runnable directly so the countdown restarts with the new target.
        activity.handler.post(activity.countdownRunnable);
        shadowOf(Looper.getMainLooper()).idle();
        String first = activity.countingText.getText().toString();
        // The real sleep lets a second of wall time pass, and idleFor advances the looper so that
        // delayed work runs.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(first, activity.countingText.getText().toString());
        // One hour ahead is less than a day, so the days field shows 0.
        assertEquals("0", activity.daysText.getText().toString());
    }
}
