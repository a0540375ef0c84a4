/*
 * Covers the More menu, the web and advertise pages, polls and search, through helpers shared with
 * SportsScreensTest. Each test starts its own content API server and Device, and points the static
 * baseUrl at that server. tearDown stops the server and moves baseUrl to a port where nothing
 * answers. The tall screen qualifier gives the lists room to lay out more of their rows, so taps
 * by text can reach them.
 */
package app.ui;

import static app.ui.SportsScreensTest.assertShows;
import static app.ui.SportsScreensTest.open;
import static app.ui.SportsScreensTest.pick;
import static app.ui.SportsScreensTest.settle;
import static app.ui.SportsScreensTest.tap;
import static app.ui.SportsScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.ADMCSport.R;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import app.net.ApiFetchTask;


import contentapi.ContentApiServer;

import java.util.List;

import launch.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The More menu, the web and advertise pages, polls and search against the content API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MorePollSearchTest {
    private ContentApiServer contentApi;
    private Device device;

    @Before
    public void setUp() throws Exception {
        contentApi = ContentApiServer.start(0);
        ApiFetchTask.baseUrl = contentApi.baseUrl;
        device = new Device();
    }

    @After
    public void tearDown() {
        contentApi.stop();
        ApiFetchTask.baseUrl = "http://127.0.0.1:1";
    }

    @Test
    public void moreMenuEntriesOpenTheirScreens() {
        // Screen 4 is the More menu.
        open(device, 4, null, null);
        // The entries and codes arrays run in parallel: the view whose id name is entries[i] must
        // start MainActivity with req_frag codes[i].
        String[] entries = {"menu_item_catchup", "menu_item_schedule", "menu_item_program", "menu_item_championship", "menu_item_sports",
                "menu_item_stars", "menu_item_clubs", "menu_item_statistic", "menu_item_polls", "menu_item_news", "tv_adv_with_us", "tv_privacy_policy"};
        int[] codes = {8, 10, 5, 1, 7, 14, 15, 22, 21, 3, 11, 17};
        for (int i = 0; i < entries.length; i++) {
            // Ids are found by name at run time, so a renamed view fails this lookup rather than
            // the compile.
            device.current().findViewById(device.app.getResources().getIdentifier(entries[i], "id", device.app.getPackageName())).performClick();
            // Takes the next intent the click started, so each round of the loop checks only its
            // own click.
            Intent next = shadowOf(device.app).getNextStartedActivity();
            assertEquals(entries[i], codes[i], next.getIntExtra("req_frag", -1));
        }
        device.current().findViewById(R.id.btn_twitter).performClick();
        // The social button starts a view intent whose data is the channel's profile URL.
        assertEquals("https://twitter.com/ExampleChannel", shadowOf(device.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void webPageLoadsItsUrlAndAdvertisePageShows() {
        WebViewFragment web = (WebViewFragment) open(device, 17, "https://media.example/privacy-policy", null);
        // Screen 17 loads the URL passed as media_id into its WebView.
        assertEquals("https://media.example/privacy-policy", shadowOf(web.webView).getLastLoadedUrl());
        // Screen 11 is the advertise page; it only has to come up visible.
        assertTrue(open(device, 11, null, null).getView().isShown());
    }

    @Test
    public void pollsShowCardsAndSubmitAnswers() {
        PollFragment screen = (PollFragment) open(device, 21, null, null);
        List<String> shown = SportsScreensTest.allText(screen.recyclerView);
        assertShows(shown, "من يفوز بالمباراة؟");
        assertShows(shown, "النصر");
        // At least one line of the poll cards ends in 7.
        assertTrue(shown.toString(), shown.stream().anyMatch(line -> line.endsWith("7")));
        // one option per question of the first poll, then submit: the server counts it and the results show
        tap(device, "النصر");
        tap(device, "ثلاثة أو أكثر");
        tap(device, "btn_submit_poll");
        assertEquals(device.app.getString(R.string.str_submit_successfully), ShadowToast.getTextOfLatestToast());
        // After the submit the results show, with one option at 48 %.
        assertShows(SportsScreensTest.allText(screen.recyclerView), "48 %");
    }

    @Test
    public void searchShowsBothResultsFiltersByCategoryAndOpensAResult() {
        SearchFragment screen = (SearchFragment) open(device, 9, null, null);
        EditText field = device.current().findViewById(R.id.tv_search);
        // Three characters fall under the search length limit, so a toast appears instead of
        // results.
        field.setText("abc");
        // Waits 1.1 s after typing before checking for the toast.
        device.waitFor(1100);
        assertEquals(device.app.getString(R.string.str_search_text_limit), ShadowToast.getTextOfLatestToast());

        field.setText("الخليج");
        device.waitFor(1100);
        settle(device);
        List<String> shown = text(device);
        assertShows(shown, device.app.getString(R.string.videos));
        // Results are grouped by category name, and news is one of the groups found for this
        // query.
        assertTrue(screen.resultsByCategory.containsKey(device.app.getString(R.string.str_search_news)));

        tap(device, "rl_category");
        // Entry 2 of the category picker is the Gulf Cup, with category id "502".
        pick(device, screen.categoryPopup, 2);
        assertEquals("502", screen.category);
        assertEquals("كأس الخليج", screen.categoryText.getText().toString());

        tap(device, "كأس الخليج - الكويت وقطر");
        // A video result opens the video player in the current MainActivity.
        assertTrue(((com.my.tv.startfmmobile.MainActivity) device.current()).currentFragment instanceof VideoPlayerFragment);
    }
}
