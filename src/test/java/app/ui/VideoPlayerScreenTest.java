/*
 * Exercises the video screen against one local content server shared by the whole class. Each test
 * opens the screen as an item tap would, then reads the fragment's fields, the player's media item
 * and the server's own records. The tests cover what the player is handed, where the related and
 * news sections lead, comment paging and posting, sharing, and view reporting on leaving or on
 * completion. They also cover the landscape mode of data type 1001 and the error view. The server
 * keeps state across tests, so view counts are read before acting and compared as a difference.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import ae.admedia.ADMCSport.R;

import app.net.ApiFetchTask;

import com.google.android.exoplayer2.MediaItem;
import com.my.tv.startfmmobile.MainActivity;

import contentapi.ContentApiServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import launch.Device;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The video screen (req_frag 19) against the content API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerScreenTest {
    private static final String MATCH = "النصر ضد الهلال - مباراة كاملة";
    private static ContentApiServer contentApi;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 takes a free port. Pointing the fetch base at it once serves all tests; the last
        // test briefly makes fetches fail and restores the base in a finally block.
        contentApi = ContentApiServer.start(0);
        ApiFetchTask.baseUrl = contentApi.baseUrl;
    }

    @AfterClass
    public static void stopServer() {
        contentApi.stop();
        ApiFetchTask.baseUrl = "http://127.0.0.1:1"; // late fetches fail here, never at the hosts the code names
    }

    /** Opens the video screen as the app's item taps do. */
    private static VideoPlayerFragment open(Device device, String videoId, int dataType) {
        // Starting an activity from the application context needs the new-task flag. The fragment
        // that activity then shows is cast to the video screen.
        device.app.startActivity(new Intent(device.app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("req_frag", 19).putExtra("media_id", videoId).putExtra("data_type", dataType));
        device.settle();
        return (VideoPlayerFragment) ((MainActivity) device.current()).currentFragment;
    }

    private static void tapInSection(Device device, int section, int viewId) {
        VideoPlayerFragment screen = (VideoPlayerFragment) ((MainActivity) device.current()).currentFragment;
        // Section is the adapter position in the related list, one section per row. The view is
        // clicked inside its bound holder rather than found by its text.
        screen.relatedList.findViewHolderForAdapterPosition(section).itemView.findViewById(viewId).performClick();
        device.settle();
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(contentApi.baseUrl + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void showsTheVideoAndHandsThePlayerItsStreamAdsAndIntro() {
        Device device = new Device();
        device.launch(Collections.emptyMap()); // the start saves the viewer's country, which the ads are matched with
        VideoPlayerFragment screen = open(device, "7004", 2);

        assertEquals(MATCH, screen.titleText.getText().toString());
        assertEquals(View.VISIBLE, screen.descriptionText.getVisibility());
        MediaItem.LocalConfiguration handed = screen.player.player.getCurrentMediaItem().localConfiguration;
        assertTrue(handed.uri.toString(), handed.uri.toString().endsWith("/media/video-7004.mkv"));
        assertTrue(handed.adsConfiguration.adTagUri.toString().endsWith("/ads/903.xml"));
        assertEquals("10", screen.player.skipIntroSeconds);
        assertEquals(2, screen.relatedList.getAdapter().getItemCount()); // related videos, latest news

        // A second open on the same device gives a new current fragment. This video's ad is a
        // mid-roll served as an audio file, with 25 s between breaks.
        VideoPlayerFragment withMidRoll = open(device, "7002", 2);
        assertTrue(withMidRoll.player.adTagUrl.endsWith("/media/ad-902.wav"));
        assertEquals(25, withMidRoll.player.adWeight); // seconds between mid-roll breaks
    }

    @Test
    public void relatedItemOpensWithThisDataTypeAndNewsMoreOpensTheList() {
        Device device = new Device();
        open(device, "7004", 2);
        // the sections lie below the player, the details and the comments: tapped where they are
        tapInSection(device, 0, R.id.cardview_image); // related videos: the other match of the show
        MainActivity next = (MainActivity) device.current();
        // The related item carries the other match's id and keeps data type 2 from the screen it
        // was tapped on.
        assertEquals("7005", next.currentFragment.getArguments().getString("id"));
        assertEquals(2, next.currentFragment.getArguments().getInt("data_type"));

        tapInSection(device, 1, R.id.img_more); // latest news
        assertTrue(device.describe(), ((MainActivity) device.current()).currentFragment instanceof EndlessFragment);
    }

    @Test
    public void commentsPageOnAndASentCommentReachesTheServer() throws Exception {
        Device device = new Device();
        VideoPlayerFragment screen = open(device, "7004", 2);
        assertEquals(2, screen.commentList.getAdapter().getItemCount());
        // Two comments show first. The more link brings a third, and the more container is then
        // expected gone.
        device.tap("text_more");
        assertEquals(3, screen.commentList.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.moreContainer.getVisibility());

        screen.nameInput.setText("سالم");
        screen.messageInput.setText("مباراة رائعة");
        device.tap("btn_comment_send");
        assertEquals("تعليقك قيد المراجعة الآن", ShadowToast.getTextOfLatestToast());
        // The newest comment is read back from the server's comment list, page 1 with a limit of
        // 1. This proves the post reached the server with both its text and its author.
        JSONObject latest = new JSONObject(get("/analytics/index.php/endpoint/comment/comments?video_id=7004&p=1&limit=1"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("مباراة رائعة", latest.getString("Comment"));
        assertEquals("سالم", latest.getString("Author"));
    }

    @Test
    public void shareOffersTheServersShortLink() throws Exception {
        Device device = new Device();
        open(device, "7004", 2);
        // Draining the log first leaves only what the share tap adds.
        device.takeLog();
        device.tap("btn_share");
        List<String> log = device.takeLog();
        log.removeIf(line -> line.startsWith("IMA ")); // the pre-roll may end meanwhile
        assertEquals(log.toString(), 1, log.size());
        // The one remaining line is an intent URI behind a fixed prefix. Its text extra is the
        // short link, and fetching that link's path from the server returns a body naming the
        // video's page.
        Intent sent = Intent.parseUri(log.get(0).replace("started outside the app: ", ""), 0);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String shortLink = Uri.parse(sent.getStringExtra(Intent.EXTRA_TEXT)).getPath();
        assertTrue(get(shortLink).contains("https://tvchannel.example/video/7004/"));
    }

    @Test
    public void leavingTheVideoReportsItsCompletionToTheServer() throws Exception {
        String fullVideo = "/analytics/index.php/nand/fullVideo?id=7004&need_channel_details=yes";
        // The count is read before the screen opens, since the shared server keeps it across
        // tests. Leaving with back must add exactly one.
        int views = new JSONObject(get(fullVideo)).optInt("today_views");
        Device device = new Device();
        open(device, "7004", 2);
        device.back();
        assertEquals(views + 1, new JSONObject(get(fullVideo)).optInt("today_views"));
    }

    @Test
    public void preparedShowsTheWatermarkAndTheEndIsReportedToTheServer() throws Exception {
        String fullVideo = "/analytics/index.php/nand/fullVideo?id=7003&need_channel_details=yes";
        int views = new JSONObject(get(fullVideo)).optInt("today_views");
        Device device = new Device();
        VideoPlayerFragment screen = open(device, "7003", 2);
        // the video lasts a minute: the player's calls are made as it makes them
        screen.player.preparedListener.onPrepared();
        assertEquals(View.VISIBLE, screen.player.watermarkLayout.getVisibility());
        assertEquals(Gravity.START | Gravity.TOP, ((FrameLayout.LayoutParams) screen.player.watermarkLayout.getLayoutParams()).gravity);
        // Settling after completion lets the report reach the server before the count is read
        // again.
        screen.player.completionListener.onComplete();
        device.settle();
        assertEquals(views + 1, new JSONObject(get(fullVideo)).optInt("today_views"));
    }

    @Test
    public void pollVideoPlaysInLandscapeAndThePlayersBackClosesIt() {
        Device device = new Device();
        // Data type 1001 asks for landscape. The player's back button then finishes the whole
        // activity.
        VideoPlayerFragment screen = open(device, "7004", 1001);
        MainActivity activity = screen.activity;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        screen.player.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedFetchShowsTheErrorWhoseRetryLoadsAgainAndAnEmptyCommentIsRefused() {
        Device device = new Device();
        // The unreachable base makes the first fetch fail. The finally block restores the server's
        // base even if the assertion fails, so later tests can still fetch.
        ApiFetchTask.baseUrl = "http://127.0.0.1:1";
        VideoPlayerFragment screen;
        try {
            screen = open(device, "7001", 2); // a video no other test fetched: no cached answer
            assertEquals(View.VISIBLE, screen.errorView.getVisibility());
        } finally {
            ApiFetchTask.baseUrl = contentApi.baseUrl;
        }
        device.tap("btn_error_retry");
        assertEquals(View.GONE, screen.errorView.getVisibility());
        assertEquals("برنامج الأسبوع - الحلقة ١", screen.titleText.getText().toString());

        // Sending with both fields empty flags the name first. Once a name is set, the empty
        // message is flagged instead.
        device.tap("btn_comment_send");
        assertEquals(screen.getString(R.string.comment_error_enter_name), screen.nameInput.getError().toString());
        screen.nameInput.setText("سالم");
        device.tap("btn_comment_send");
        assertEquals(screen.getString(R.string.str_erroe_enter_your_comment), screen.messageInput.getError().toString());
    }
}
