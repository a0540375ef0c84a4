/*
 * Drives the live screens of MainActivity against one content API server shared by the class: live
 * channels (35), live TV (37), the schedule (10), catch-up (8), and Home (6) for the error and
 * retry case. open launches Home first and then starts the wanted screen with its req_frag and
 * media_id extras, as the app's buttons do. The tests work the screens through their views:
 * swipes, rotation, list taps and popup pickers. They check the player URI, the current channel
 * id, visible text, the logged share intent and the viewer sessions the server recorded. Two tests
 * change shared state, the server's settings or the static baseUrl, and restore it before
 * returning.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import ae.admedia.ADMCSport.R;

import androidx.recyclerview.widget.RecyclerView;

import app.net.ApiFetchTask;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.activities.SplashActivity;

import contentapi.ContentApiServer;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import launch.Device;
import launch.Screens;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live channels (35), live TV (37), the schedule (10) and catch-up (8), against the content API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {
    private static ContentApiServer contentApi;

    @BeforeClass
    public static void startServer() throws Exception {
        contentApi = ContentApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        contentApi.stop();
        ApiFetchTask.baseUrl = "http://127.0.0.1:1"; // late fetches fail here, never at the hosts the code names
    }

    /** Starts Home as the launcher does, then opens screen reqFrag as the app's buttons do. */
    private static MainActivity open(Device device, int reqFrag, String mediaId) {
        // Must be set before launch, because Home fetches as soon as it starts.
        ApiFetchTask.baseUrl = contentApi.baseUrl;
        Activity home = device.launch(Collections.emptyMap());
        // The new MainActivity is started from Home, so device.current() then returns the
        // requested screen.
        home.startActivity(new Intent(home, MainActivity.class).putExtra("req_frag", reqFrag).putExtra("media_id", mediaId));
        device.settle();
        // Gives the screen's own fetches a second to fill in.
        device.waitFor(1000);
        return (MainActivity) device.current();
    }

    private static List<String> text(Activity activity) {
        return Screens.visibleText(activity.getWindow().getDecorView());
    }

    @Test
    public void livePlaysTheGivenChannelSwipesToTheNextAndBackAndTurnsFullScreen() {
        Device device = new Device();
        MainActivity activity = open(device, 35, "144");
        LiveFragment screen = (LiveFragment) activity.currentFragment;
        assertEquals(contentApi.baseUrl.replace("http:", "https:") + "/media/channel-144.wav", screen.player.videoUri.toString());

        // swiping left on the player moves to the next channel, swiping right back to the previous one
        swipe(screen.player, -200);
        // A 200-pixel swipe left moves from channel 144 to the next one, 145.
        assertEquals("145", screen.mChannel.id);
        swipe(screen.player, 200);
        assertEquals("144", screen.mChannel.id);
        assertTrue(screen.player.videoUri.toString().endsWith("/media/channel-144.wav"));

        // turning the device puts the player full screen, and back
        device.rotate(true);
        // The player view is moved between the two containers instead of being recreated, so the
        // same object is checked as their child.
        assertSame(screen.fullScreenContainer, screen.player.getParent());
        device.rotate(false);
        assertSame(screen.smallScreenContainer, screen.player.getParent());

        // channel 147's current program has no digital rights in the app: the dialog says so, 144 stays current
        screen.recyclerLive.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping the channel at position 2 opens a dialog whose text_ins view holds the
        // digital-rights message.
        assertEquals(activity.getString(R.string.str_digital_rights), ((TextView) device.dialog().findViewById(R.id.text_ins)).getText().toString());
        assertEquals("144", screen.mChannel.id);

        // at the last channel a further swipe left stays there, so two swipes right come back to the first
        for (int i = 0; i < 3; i++) swipe(screen.player, -200);
        swipe(screen.player, 200);
        swipe(screen.player, 200);
        assertEquals("144", screen.mChannel.id);
    }

    /**
     * Sends a down at x = 300, a move halfway, and an up at 300 + dx, 20 ms apart. A negative dx
     * swipes left and a positive one swipes right.
     */
    private static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 100, 0));
    }

    @Test
    public void liveTvShowsTheChannelAndItsCurrentShow() {
        Device device = new Device();
        MainActivity activity = open(device, 37, "144");
        LiveTvFragment screen = (LiveTvFragment) activity.currentFragment;
        // The channel's name appears in the visible text.
        assertTrue(text(activity).contains("الرياضية ١"));
        // The current show depends on the time of day the test runs, so any of the channel's four
        // programs is accepted.
        assertTrue(Arrays.asList("سهرة رياضية", "صباح الرياضة", "المجلة الرياضية", "مباراة اليوم").contains(screen.showNameText.getText().toString()));
        assertTrue(screen.player.videoUri.toString().endsWith("/media/channel-144.wav"));
    }

    @Test
    public void scheduleShowsTheTappedChannelsPrograms() {
        Device device = new Device();
        MainActivity activity = open(device, 10, "");
        ScheduleFragment screen = (ScheduleFragment) activity.currentFragment;
        // Before any tap, the list shows the first channel's programs.
        assertTrue(text(activity).contains("سهرة رياضية"));
        // Tapping the second channel replaces the program list with that channel's programs.
        screen.liveRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        device.settle();
        assertTrue(text(activity).contains("إعادة المباريات"));
        assertFalse(text(activity).contains("سهرة رياضية"));

        // the date picker lists the schedule's dates; picking another shows that date's programs
        String today = screen.dateText.getText().toString();
        screen.dateLayout.performClick();
        RecyclerView dates = screen.datePopup.getContentView().findViewById(R.id.recycler_popup);
        // The popup's list is not laid out by a window, so it is measured and laid out by hand
        // before its holders are looked up.
        dates.measure(0, 0);
        dates.layout(0, 0, 320, 400);
        String picked = ((TextView) dates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_popup_item)).getText().toString();
        dates.findViewHolderForAdapterPosition(1).itemView.performClick();
        device.settle();
        assertFalse(picked.equals(today));
        assertEquals(picked, screen.dateText.getText().toString());
        // The program list holds exactly the entries the screen keyed under the picked date.
        assertEquals(screen.schedulesByKey.get(picked).size(), screen.mainRecycler.getAdapter().getItemCount());
    }

    @Test
    public void catchupPicksADayLoadsTheTappedProgramAndSharesItsShortLink() {
        Device device = new Device();
        MainActivity activity = open(device, 8, "");
        CatchupFragment screen = (CatchupFragment) activity.currentFragment;
        assertEquals(activity.getString(R.string.day_today), screen.dayText.getText().toString()); // before any channel is tapped
        screen.daysLayout.performClick();
        RecyclerView days = screen.dayPopup.getContentView().findViewById(R.id.recycler_popup);
        days.measure(0, 0);
        days.layout(0, 0, 320, 400);
        // Position 1 of the day picker is yesterday; position 0 would be today.
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        device.settle();
        assertEquals(activity.getString(R.string.day_yesterday), screen.dayText.getText().toString());
        // Yesterday has four programs for the default channel.
        assertEquals(4, screen.programsRecycler.getAdapter().getItemCount());

        // Program 1 of yesterday loads video 7002 into the player under its episode title.
        screen.programsRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        device.settle();
        // String.replace turns every "http" into "https", and the base URL contains only one.
        assertEquals(contentApi.baseUrl.replace("http", "https") + "/media/video-7002.mkv", screen.player.videoUri.toString());
        assertEquals("برنامج الأسبوع - الحلقة ٢", screen.programNameText.getText().toString());

        // The log is taken once before the tap, so the log read afterwards shows what the share
        // button produced.
        device.takeLog();
        screen.shareButton.performClick();
        device.settle();
        String shared = String.join("\n", device.takeLog());
        // The short link appears percent-encoded in the logged intent, so the expected prefix is
        // encoded with Uri.encode.
        assertTrue(shared, shared.contains("android.intent.action.SEND") && shared.contains(Uri.encode(contentApi.baseUrl + "/s/")));
    }

    @Test
    public void aFailedFetchShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        Device device = new Device();
        MainActivity activity = open(device, 6, "");
        int closedPort;
        // Opening and closing a socket frees a port on which nothing listens, so fetches to it
        // fail at once.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApiFetchTask.baseUrl = "http://127.0.0.1:" + closedPort;
        // The schedule is opened only after baseUrl points at the closed port, so its first fetch
        // fails and the error view is shown.
        activity.startActivity(new Intent(activity, MainActivity.class).putExtra("req_frag", 10));
        device.settle();
        ScheduleFragment screen = (ScheduleFragment) ((MainActivity) device.current()).currentFragment;
        assertEquals(View.VISIBLE, screen.errorView.getVisibility());

        // Restored before the retry tap, so the retry fetch reaches the server.
        ApiFetchTask.baseUrl = contentApi.baseUrl;
        screen.errorView.retryButton.performClick();
        device.settle();
        assertEquals(View.GONE, screen.errorView.getVisibility());
        assertTrue(text((MainActivity) device.current()).contains("سهرة رياضية"));
    }

    /** In match mode (the settings the running app loaded say "yes"), a notification for a channel opens live TV (37) on it. */
    @Test
    public void inMatchModeANotificationForAChannelOpensLiveTv() throws Exception {
        JSONObject settings = contentApi.data.getJSONObject("settings");
        try {
            settings.put("match_mode", "yes");
            ApiFetchTask.baseUrl = contentApi.baseUrl;
            Device device = new Device();
            // The first launch loads the settings with match mode on; the second launch carries
            // the notification's extras.
            device.launch(Collections.emptyMap());
            Map<String, String> extras = new LinkedHashMap<>();
            extras.put("channel_id", "145");
            MainActivity activity = (MainActivity) device.launch(extras);
            assertTrue(activity.currentFragment instanceof LiveTvFragment);
            assertEquals("145", activity.getIntent().getStringExtra("media_id"));
        } finally {
            settings.put("match_mode", "no");
            // settingsFlag is static and lasts beyond this test, so it is reset along with the
            // server's setting.
            SplashActivity.settingsFlag = "no";
        }
    }

    /** While a live channel plays, the screen reports its viewer to the server. */
    @Test
    public void livePlaybackReportsTheViewer() {
        open(new Device(), 35, "145");
        // the stand-in keys each viewer by "channelid|videoid|session", the ids Base64 as the app sends them
        assertTrue(contentApi.onlineSessions.keySet().stream().anyMatch(key ->
                new String(Base64.getMimeDecoder().decode(key.split("\\|")[0])).trim().equals("145")));
    }
}
