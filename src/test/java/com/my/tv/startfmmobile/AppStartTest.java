/*
 * Covers the two ways into the app, the launcher icon and a tapped notification, through the
 * Device helper, which launches with a map of intent extras and can rotate and press back. Before
 * each test a ContentApiServer starts on a free port, and the static ApiFetchTask.baseUrl is
 * pointed at it, so every fetch made during launch goes to that server. After the test the server
 * stops and baseUrl is moved to a closed loopback port. The tests check which fragment
 * MainActivity shows, the arguments it gets, and what back does.
 */
package com.my.tv.startfmmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;

import app.net.ApiFetchTask;
import app.ui.HomeFragment;
import app.ui.VideoPlayerFragment;

import contentapi.ContentApiServer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import launch.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two ways into the app: the launcher icon, and a tap on a notification. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private ContentApiServer contentApi;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port. baseUrl is static and shared by all fetch
        // tasks, so it has to be set before any launch.
        contentApi = ContentApiServer.start(0);
        ApiFetchTask.baseUrl = contentApi.baseUrl;
    }

    @After
    public void tearDown() {
        contentApi.stop();
        ApiFetchTask.baseUrl = "http://127.0.0.1:1"; // late fetches fail here, never at the hosts the code names
    }

    @Test
    public void plainLaunchPassesTheSplashAndShowsHome() {
        // Empty extras carry no notification data, so the launch goes through the splash to home.
        Activity activity = new Device().launch(Collections.emptyMap());
        assertTrue(activity instanceof MainActivity);
        assertTrue(((MainActivity) activity).currentFragment instanceof HomeFragment);
        // isResumed checks that the fragment reached the resumed state and was not only attached.
        assertTrue(((MainActivity) activity).currentFragment.isResumed());
    }

    @Test
    public void notificationWithVideoIdOpensThatVideo() {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("channel_id", "144");
        // The video id sent here comes back as the "id" argument of the player fragment.
        extras.put("video_id", "5");
        MainActivity activity = (MainActivity) new Device().launch(extras);
        VideoPlayerFragment screen = (VideoPlayerFragment) activity.currentFragment;
        assertEquals("5", screen.getArguments().getString("id"));
        assertTrue(activity.fromNotification);
    }

    @Test
    public void backFromANotificationScreenTurnsToPortraitFirstThenGoesHome() {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("channel_id", "144");
        extras.put("video_id", "5");
        Device device = new Device();
        device.launch(extras);
        // The rotation leaves an orientation for the first back press to undo.
        device.rotate(true);
        device.back();
        // current() reads the foreground activity again, because rotation and back can change
        // which instance is in front.
        MainActivity screen = (MainActivity) device.current();
        assertTrue(screen.currentFragment instanceof VideoPlayerFragment);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, screen.getResources().getConfiguration().orientation);
        device.back();
        MainActivity home = (MainActivity) device.current();
        assertTrue(home.currentFragment instanceof HomeFragment);
        // The notification screen's activity finishes after the second back, and home takes its
        // place.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedNotificationPermissionStillLoadsTheScreen() {
        Device device = new Device();
        // Runtime permission requests, including the notification one, are denied on this device.
        device.grantPermissions = false;
        MainActivity activity = (MainActivity) device.launch(Collections.emptyMap());
        assertNotNull(activity.currentFragment);
    }
}
