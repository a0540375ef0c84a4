/*
 * Drives the sports screens of MainActivity under Robolectric against a local content API server
 * that is started fresh for each test. Each test opens a screen through open() with a req_frag
 * code, then taps views by name, picks popup rows and checks the visible text or the fragment
 * MainActivity reports as current. Every interaction is followed by settle(), so fetches on the
 * AsyncTask pool finish before any text is read. Tests share only the static ApiFetchTask.baseUrl,
 * which setUp points at the server and tearDown points away again.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ae.admedia.ADMCSport.R;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PopupOptionAdapter;
import app.net.ApiFetchTask;

import com.my.tv.startfmmobile.MainActivity;

import contentapi.ContentApiServer;

import java.util.List;

import launch.Device;
import launch.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Statistics, match result, standings and team screens against the content API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SportsScreensTest {
    private ContentApiServer contentApi;
    private Device device;

    @Before
    public void setUp() throws Exception {
        contentApi = ContentApiServer.start(0);
        // ApiFetchTask reads this static field, so it must be set before open() starts
        // MainActivity, or the first fetches go elsewhere.
        ApiFetchTask.baseUrl = contentApi.baseUrl;
        device = new Device();
    }

    @After
    public void tearDown() {
        contentApi.stop();
        // Resetting the shared static keeps later code from reaching the address of this stopped
        // server.
        ApiFetchTask.baseUrl = "http://127.0.0.1:1";
    }

    /** Opens a screen as the app's own links do: MainActivity with req_frag, media_id and is_radio. */
    static Fragment open(Device device, int reqFrag, String mediaId, String isRadio) {
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from device.app rather than
        // from an activity.
        device.app.startActivity(new Intent(device.app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("req_frag", reqFrag).putExtra("media_id", mediaId).putExtra("is_radio", isRadio));
        settle(device);
        // Read after settling, so the fragment MainActivity chose for reqFrag is already in place.
        return ((MainActivity) device.current()).currentFragment;
    }

    /** Device.settle() until the fetches are done too (a loaded machine can outlast one settle). */
    static void settle(Device device) {
        // The shared AsyncTask pool is cast so its active count and queue can be inspected between
        // settles.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        int rounds = 0;
        // At most four settles: rounds only grows while the pool is busy, so if it is still busy
        // after the fourth settle, ++rounds reaches 4 and the loop returns anyway.
        do {
            device.settle();
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && ++rounds < 4);
    }

    static void tap(Device device, String target) {
        device.tap(target);
        settle(device);
    }

    static List<String> text(Device device) {
        return Screens.visibleText(device.current().getWindow().getDecorView());
    }

    /** Picks row `position` of a popup's option list, as a tap on that row does. */
    static void pick(Device device, PopupWindow popup, int position) {
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_popup);
        ((PopupOptionAdapter) list.getAdapter()).clickListener.onItemClick(position);
        settle(device);
    }

    /** Text of every shown TextView under root, scrolled into view or not. */
    static List<String> allText(View root) {
        List<String> out = new java.util.ArrayList<>();
        // isShown() also requires every ancestor to be visible, and trimming lets assertions
        // compare bare strings.
        if (root.isShown() && root instanceof android.widget.TextView) out.add(((android.widget.TextView) root).getText().toString().trim());
        if (root instanceof android.view.ViewGroup) {
            // Depth-first in child order, so the output follows the view tree.
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) out.addAll(allText(((android.view.ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    static void assertShows(List<String> shown, String expected) {
        // The message lists everything that was shown, so a failure reveals what appeared instead.
        assertTrue("\"" + expected + "\" not in " + shown, shown.contains(expected));
    }

    @Test
    public void statisticsPickersReloadAndCardsOpenStandingsMatchAndTeam() {
        // The cast shows that code 22 opens StatisticFragment; later tests use 23, 24 and 25 for
        // match result, standings and team.
        StatisticFragment screen = (StatisticFragment) open(device, 22, null, null);
        assertShows(text(device), "دوري الأبطال");

        // league picker: "All" first, then the leagues; a league reloads with its card only
        tap(device, "rl_league");
        // Row 0 is "All", so row 2 is the second league, which the L2 check confirms.
        pick(device, screen.popupWindow, 2);
        assertEquals("L2", screen.leagueId);
        assertShows(text(device), "كأس الخليج");
        assertFalse(text(device).toString(), text(device).contains("دوري الأبطال"));
        assertShows(text(device), "KUW");

        tap(device, "Standings");
        assertTrue(((MainActivity) device.current()).currentFragment instanceof StandingsFragment);
        device.back();
        // Settling after back() makes the statistics screen current again before the next tap.
        settle(device);
        tap(device, "ll_match_parent");
        assertTrue(((MainActivity) device.current()).currentFragment instanceof MatchResultFragment);
        device.back();
        settle(device);
        tap(device, "image_flag_home");
        // The flag tap hands the team on in the fragment's arguments under "team_id".
        assertEquals("T5", ((MainActivity) device.current()).currentFragment.getArguments().getString("team_id"));
    }

    @Test
    public void statisticsStagePickerReloadsThatCard() {
        open(device, 22, "", null);
        tap(device, "rl_stages");
        RecyclerView cards = device.current().findViewById(R.id.recycler_main);
        app.adapter.StatisticsAdapter adapter = (app.adapter.StatisticsAdapter) cards.getAdapter();
        // The stage popup belongs to the cards' adapter, not the fragment.
        pick(device, adapter.popupWindow, 1);
        assertShows(text(device), "نصف النهائي");

        // the first card is given the other league before the stage's matches arrive: they stay off it
        tap(device, "rl_stages");
        RecyclerView list = adapter.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        ((PopupOptionAdapter) list.getAdapter()).clickListener.onItemClick(1);
        // Swapping and notifying puts the other league on card 0 before the response arrives; the
        // asserts require that the late result not land on whatever card now sits there.
        java.util.Collections.swap(adapter.items, 0, 1);
        adapter.notifyDataSetChanged();
        settle(device);
        // allText reads the whole first card, including text scrolled off screen.
        List<String> first = allText(cards.getLayoutManager().findViewByPosition(0));
        assertShows(first, "KUW");
        assertFalse(first.toString(), first.contains("WAH"));
    }

    @Test
    public void matchResultShowsHeaderAndEvents() {
        open(device, 23, "M1", null);
        List<String> shown = text(device);
        // The header has two spaces on each side of the dash and must match exactly.
        assertShows(shown, "دوري الأبطال  -  Results");
        assertShows(shown, "النصر");
        assertShows(shown, "الهلال");
        assertShows(shown, "2");
        assertShows(shown, "استاد آل مكتوم");
        // a goal: its kind as the headline, team and scorer below
        List<String> events = allText(device.current().findViewById(R.id.recycler_main));
        assertShows(events, "G");
        assertShows(events, "home , خالد");
        tap(device, "image_flag_away");
        assertEquals("T2", ((MainActivity) device.current()).currentFragment.getArguments().getString("team_id"));
    }

    @Test
    public void standingsShowSeasonGroupsAndOpenTeams() {
        // Standings get league L1 plus a league name passed in the is_radio extra.
        open(device, 24, "L1", "دوري الأبطال");
        List<String> shown = text(device);
        assertShows(shown, "2026/2027");
        assertShows(shown, "المجموعة أ");
        assertShows(shown, "النصر");
        // After tapping the season label, the group must still be shown.
        tap(device, "2026/2027");
        assertShows(text(device), "المجموعة أ");
        tap(device, "image_flag_home");
        assertTrue(((MainActivity) device.current()).currentFragment instanceof TeamPlayerFragment);
    }

    @Test
    public void teamShowsNameAndSquad() {
        // Code 25 opens the team screen for team T1.
        open(device, 25, "T1", null);
        List<String> shown = text(device);
        assertShows(shown, "النصر");
        assertShows(shown, "سالم");
        assertShows(shown, "Midfielder - player");
    }
}
