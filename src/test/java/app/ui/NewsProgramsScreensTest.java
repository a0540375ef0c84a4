/*
 * Drives the news, program, championship, star, club and video screens of MainActivity against a
 * content API server started fresh for each test. setUp launches Home, and open then starts each
 * screen from the current activity with req_frag, media_id and data_type, as the app's lists do.
 * pick lays out a popup picker by hand and taps the entry that shows the given text. Several tests
 * point the static baseUrl at a port where nothing answers, check the error view, then point it
 * back and retry. Assertions read the visible text and device.describe(), which names the fragment
 * on screen.
 */
package app.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

import ae.admedia.ADMCSport.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import app.net.ApiFetchTask;

import com.my.tv.startfmmobile.MainActivity;

import contentapi.ContentApiServer;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;

import launch.Device;
import launch.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** News, programs, championships, people and videos, reached as the app opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class NewsProgramsScreensTest {
    private ContentApiServer contentApi;
    private Device device;

    @Before
    public void setUp() throws Exception {
        contentApi = ContentApiServer.start(0);
        ApiFetchTask.baseUrl = contentApi.baseUrl;
        device = new Device();
        // Home is launched first so that open always has a current activity to start the next
        // screen from.
        device.launch(Collections.emptyMap());
    }

    @After
    public void tearDown() {
        contentApi.stop();
        ApiFetchTask.baseUrl = "http://127.0.0.1:1"; // late fetches fail here, never at the hosts the code names
    }

    /** Opens a screen the way the app's own buttons and lists do: MainActivity with its codes. */
    private void open(int screen, String mediaId, int dataType) {
        Activity current = device.current();
        current.startActivity(new Intent(current, MainActivity.class).putExtra("req_frag", screen)
                .putExtra("media_id", mediaId).putExtra("data_type", dataType));
        device.settle();
    }

    private String screen() {
        return device.describe();
    }

    private List<String> text() {
        return Screens.visibleText(device.current().getWindow().getDecorView());
    }

    @Test
    public void newsGridOpensTheArticleItsShareLinkAndItsVideos() {
        open(3, null, 3);
        assertTrue(text().toString(), text().contains("ملعب جديد للمنتخب"));
        device.tap("ملعب جديد للمنتخب");
        assertTrue(screen(), screen().contains("NewsDetailFragment"));
        assertTrue(text().toString(), text().contains("ملعب جديد للمنتخب") && text().contains("The latest videos"));
        device.tap("btn_share");
        String shared = URLDecoder.decode(device.takeLog().toString(), UTF_8);
        assertTrue(shared, shared.contains("android.intent.action.SEND") && shared.contains(contentApi.baseUrl + "/s/"));
        device.tap("كأس الخليج - الكويت وقطر");
        assertTrue(screen(), screen().contains("VideoPlayerFragment"));
    }

    @Test
    public void newsGridLoadsTheNextPageAtItsEndAndThePagerTurnsToAnotherFeaturedPostThatOpens() throws Exception {
        open(3, null, 3);
        NewsFragment news = (NewsFragment) shown();
        // Item 27 of the archive lies on a page that has not been loaded yet.
        assertTrue(text().toString(), !text().contains("أرشيف الأخبار 27"));
        // a next page that fails to load is asked for again at the next scroll to the end
        ApiFetchTask.baseUrl = "http://127.0.0.1:1";
        // This scroll to the end fails to load, because nothing answers on port 1.
        SectionScreensTest.scrollToEnd(device, news.scrollView);
        ApiFetchTask.baseUrl = contentApi.baseUrl;
        SectionScreensTest.scrollToEnd(device, news.scrollView);
        SectionScreensTest.scrollToEnd(device, news.scrollView);
        // After the server is back, the later scrolls bring in the page that holds item 27.
        assertTrue(text().toString(), text().contains("أرشيف الأخبار 27"));
        news.scrollView.fullScroll(View.FOCUS_UP);
        device.settle();
        List<String> first = Screens.visibleText(news.viewPager);
        // Either of the two featured posts may be showing, so the other one is the one to look for
        // after the turn.
        String other = first.contains("قرعة كأس الخليج") ? "النصر يتأهل إلى نصف النهائي" : "قرعة كأس الخليج";
        // a swipe back settles on the page before (the pager opens on its last page)
        news.viewPager.setCurrentItem(news.viewPager.getCurrentItem() - 1, false);
        device.settle();
        List<String> turned = Screens.visibleText(news.viewPager);
        // The turn must show a different page that contains the other post.
        assertTrue(first + " -> " + turned, turned.contains(other) && !turned.equals(first));
        device.tap(other);
        assertTrue(screen(), screen().contains("NewsDetailFragment"));
        assertTrue(text().toString(), text().contains(other));
    }

    /** Taps the entry showing this text in a dropped-down picker (a popup window of its own). */
    private void pick(PopupWindow picker, String entry) {
        View popup = picker.getContentView();
        // The popup is measured at exactly 400 px wide and at most 800 px tall, because no window
        // lays it out.
        popup.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
        View option = Screens.findShownByText(popup, entry);
        while (!option.isClickable()) option = (View) option.getParent();
        option.performClick();
        device.settle();
    }

    private Object shown() {
        return ((MainActivity) device.current()).currentFragment;
    }

    @Test
    public void programGroupAndSeasonPicksReloadTheEpisodesAndAnEpisodeOpensThePlayer() {
        // Program 213065 opens with data_type 5 and lists its first episode by default.
        open(13, "213065", 5);
        assertTrue(text().toString(), text().contains("برنامج الأسبوع - الحلقة ١"));
        device.tap("rl_group");
        // The group picker and the season picker both use the seasonPopup field, so it is read
        // again after each tap.
        pick(((ProgramDetailFragment) shown()).seasonPopup, "مقاطع");
        assertTrue(text().toString(), !text().contains("برنامج الأسبوع - الحلقة ١"));
        device.tap("rl_season");
        pick(((ProgramDetailFragment) shown()).seasonPopup, "الموسم الثاني");
        // Season two of the clips group holds the special clip and none of the first group's
        // episodes.
        assertTrue(text().toString(), text().contains("برنامج الأسبوع - مقطع خاص") && !text().contains("برنامج الأسبوع - الحلقة ١"));
        device.tap("برنامج الأسبوع - مقطع خاص");
        assertTrue(screen(), screen().contains("VideoPlayerFragment"));
    }

    @Test
    public void championshipAndStarListsFilterByLeagueAndOpenTheirDetails() {
        open(1, null, 1);
        device.tap("rl_date");
        pick(((ChampionshipFragment) shown()).popup, "كأس الخليج");
        assertTrue(text().toString(), text().contains("كأس الخليج") && !text().contains("دوري الأبطال"));
        // Reopening the screen drops the league filter, so the Champions League entry is listed
        // again.
        open(1, null, 1);
        device.tap("دوري الأبطال");
        assertTrue(screen(), screen().contains("ProgramDetailFragment"));
        open(14, null, 14);
        device.tap("rl_date");
        pick(((CastListFragment) shown()).filterPopup, "كأس الخليج");
        // The Gulf Cup filter keeps one star and hides the other.
        assertTrue(text().toString(), text().contains("يوسف الحمادي") && !text().contains("سالم الكعبي"));
        device.tap("يوسف الحمادي");
        assertTrue(screen(), screen().contains("PlayerDetailFragment"));
        assertTrue(text().toString(), text().contains("هدف الموسم"));
    }

    @Test
    public void championshipRetryAfterAFailedLeagueLoadHidesTheError() {
        open(1, null, 1);
        ChampionshipFragment championships = (ChampionshipFragment) shown();
        // The league pick that follows then fails and shows the error view.
        ApiFetchTask.baseUrl = "http://127.0.0.1:1";
        device.tap("rl_date");
        pick(championships.popup, "كأس الخليج");
        assertTrue(championships.errorView.isShown());
        ApiFetchTask.baseUrl = contentApi.baseUrl;
        championships.errorView.retryButton.performClick();
        device.settle();
        assertTrue(text().toString(), !championships.errorView.isShown() && text().contains("كأس الخليج"));
    }

    @Test
    public void championshipDetailGroupPickShowsItsMatchesAndNewsAndAMatchOpensThePlayer() {
        // Championship 213067 shows no matches until a group is picked.
        open(18, "213067", 1);
        assertTrue(text().toString(), !text().contains("النصر ضد الهلال - مباراة كاملة"));
        device.tap("rl_group");
        pick(((ChampionshipDetailFragment) shown()).popupWindow, "دوري الأبطال");
        assertTrue(text().toString(), text().contains("النصر ضد الهلال - مباراة كاملة") && text().contains("النصر يتأهل إلى نصف النهائي"));
        device.tap("النصر ضد الهلال - مباراة كاملة");
        assertTrue(screen(), screen().contains("VideoPlayerFragment"));
    }

    @Test
    public void clubOpensItsPageAndAVideoOpensThePlayer() {
        // The club list shows clubs only, not individual players.
        open(15, null, 15);
        assertTrue(text().toString(), text().contains("نادي النصر") && !text().contains("سالم الكعبي"));
        device.tap("نادي النصر");
        assertTrue(screen(), screen().contains("PlayerDetailFragment"));
        device.tap("النصر ضد الهلال - مباراة كاملة");
        assertTrue(screen(), screen().contains("VideoPlayerFragment"));
    }

    @Test
    public void videoRowsOpenThePlayer() {
        open(2, null, 2);
        assertTrue(text().toString(), text().contains("المباريات الكاملة"));
        device.tap("النصر ضد الهلال - مباراة كاملة");
        assertTrue(screen(), screen().contains("VideoPlayerFragment"));
    }

    @Test
    public void failedFetchShowsTheErrorViewRetryLoadsAgainAndAShowOpens() {
        // Saved so the retry can point back at this test's server.
        String served = ApiFetchTask.baseUrl;
        ApiFetchTask.baseUrl = "http://127.0.0.1:1";
        open(5, null, 5);
        // When the server cannot be reached, the error view shows the internal-server-error
        // string.
        String unreachable = device.current().getString(R.string.str_error_internal_server_error);
        assertTrue(text().toString(), text().contains(unreachable) && !text().contains("برنامج الأسبوع"));
        ApiFetchTask.baseUrl = served;
        // The retry button is found by its id name and reloads the list from the restored baseUrl.
        device.tap("btn_error_retry");
        assertTrue(text().toString(), text().contains("برنامج الأسبوع"));
        device.tap("برنامج الأسبوع");
        assertTrue(screen(), screen().contains("ProgramDetailFragment"));
    }
}
