/*
 * Drives the Home screen (code 6) of MainActivity against one content API server that the whole
 * class shares. Each test launches the app with no extras and waits until the "Various shows"
 * section is visible. It then taps a section's item or its more arrow, fills in the poll card, or
 * switches the server's homepage setting. Results are read from the req_frag extra of the activity
 * that opens, from the player's URI, or from the latest toast. The homepage setting is mutable
 * server data, so the story test restores it in a finally block.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ae.admedia.ADMCSport.R;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryAdapter2;
import app.adapter.PollCardAdapter;
import app.adapter.TabPagerAdapter;
import app.model.ShowItem;
import app.model.VideoModel;
import app.net.ApiFetchTask;

import com.my.tv.startfmmobile.MainActivity;

import contentapi.ContentApiServer;

import java.util.Collections;

import launch.Device;
import launch.Screens;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home (6): its chain of fetches fills the sections; a section's item and its "more" arrow open their screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Static and started once for the class, so every test's fetches hit the same data.
     */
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

    /**
     * Points fetches at the server before launching, because Home starts fetching as soon as it
     * starts. Returns the view holder at position 0, the "Various shows" section.
     */
    private static CategoryAdapter2.CategoryViewHolder firstSection(Device device) {
        ApiFetchTask.baseUrl = contentApi.baseUrl;
        MainActivity activity = (MainActivity) device.launch(Collections.emptyMap());
        HomeFragment home = (HomeFragment) activity.currentFragment;
        assertTrue(Screens.visibleText(activity.getWindow().getDecorView()).contains("Various shows"));
        return (CategoryAdapter2.CategoryViewHolder) home.mainRecycler.findViewHolderForAdapterPosition(0);
    }

    /**
     * Gives the screen code the current MainActivity was started with, or -1 when it has no
     * req_frag extra.
     */
    private static int openedScreen(Device device) {
        return ((MainActivity) device.current()).getIntent().getIntExtra("req_frag", -1);
    }

    @Test
    public void theLiveHeaderShowsTheChannelsAndPlaysTheFirst() {
        Device device = new Device();
        firstSection(device);
        // Gives the live header's fetch time to fill its channel list.
        device.waitFor(1000);
        HomeFragment home = (HomeFragment) ((MainActivity) device.current()).currentFragment;
        // The server lists three live channels, and the player starts on the first one, 144.
        assertEquals(3, home.liveRecycler.getAdapter().getItemCount());
        assertTrue(home.player.videoUri.toString().endsWith("/media/channel-144.wav"));
    }

    @Test
    public void tappingAShowInASectionOpensItsProgram() {
        Device device = new Device();
        CategoryAdapter2.CategoryViewHolder section = firstSection(device);
        section.recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        device.settle();
        // An item in a section opens screen 13 with that item's id as media_id.
        assertEquals(13, openedScreen(device));
        assertTrue(device.current().getIntent().getStringExtra("media_id").length() > 0);
    }

    @Test
    public void aSectionsMoreArrowOpensTheSectionByItsTitle() {
        Device device = new Device();
        CategoryAdapter2.CategoryViewHolder section = firstSection(device);
        section.moreButton.performClick();
        device.settle();
        // The more arrow opens screen 36 and passes the section's title, not an id, as media_id.
        assertEquals(36, openedScreen(device));
        assertEquals("Various shows", device.current().getIntent().getStringExtra("media_id"));
    }

    @Test
    public void thePollCardSubmitsThePickedOptionsAndSaysSo() {
        Device device = new Device();
        firstSection(device);
        HomeFragment home = (HomeFragment) ((MainActivity) device.current()).currentFragment;
        device.waitFor(1000);
        // Finds the poll section by its title string; the wait below covers the case where it is
        // not yet bound.
        int poll = home.mainAdapter.titles.indexOf(device.app.getString(R.string.active_poll));
        // the chain of fetches may still be adding its last sections
        for (int wait = 0; wait < 20 && home.mainRecycler.findViewHolderForAdapterPosition(poll) == null; wait++) device.waitFor(250);
        RecyclerView cards = ((CategoryAdapter2.CategoryViewHolder) home.mainRecycler.findViewHolderForAdapterPosition(poll)).recycler;
        PollCardAdapter.PollCardHolder card = null;
        // Scrolls each card into view so its holder exists and picks its first option. card ends
        // up as the last card, and its submit button is the one pressed.
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            device.settle();
            card = (PollCardAdapter.PollCardHolder) cards.findViewHolderForAdapterPosition(i);
            card.optionsRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        card.submitButton.performClick();
        device.settle();
        assertEquals(device.app.getString(R.string.str_submit_successfully), ShadowToast.getTextOfLatestToast());
    }

    /** The story pager, when the server's home page is shows or videos: its titles follow the page; a show opens, a video plays in place. */
    @Test
    public void storyPagesCarryTheirTitlesAndOpenOrPlayTheirItem() throws Exception {
        // The server's settings object is changed in place, so the finally block puts "live" back
        // for the other tests in the class.
        JSONObject settings = contentApi.data.getJSONObject("settings");
        try {
            settings.put("homepage", "show");
            Device device = new Device();
            HomeFragment home = launchHome(device);
            // The second-to-last page is chosen so the test checks a page other than the one the
            // pager opens on.
            int page = home.mainPager.getAdapter().getCount() - 2;
            home.mainPager.setCurrentItem(page, false);
            // The name text follows the selected page and shows the show at the same index of
            // displayedList.
            assertEquals(((ShowItem) home.displayedList.get(page)).title, home.showNameText.getText().toString());
            ((StoryFragment) ((TabPagerAdapter) home.mainPager.getAdapter()).getItem(page)).mainImage.performClick();
            device.settle();
            assertEquals(13, openedScreen(device));

            settings.put("homepage", "video");
            home = launchHome(new Device());
            // In video mode the tap plays in place: the story's own player takes the video's
            // playbackUrl and no new screen opens.
            StoryFragment story = (StoryFragment) ((TabPagerAdapter) home.mainPager.getAdapter()).getItem(home.selectedIndex);
            story.mainImage.performClick();
            assertEquals(((VideoModel) home.displayedList.get(home.selectedIndex)).playbackUrl, story.player.videoUri.toString());
        } finally {
            settings.put("homepage", "live");
        }
    }

    private static HomeFragment launchHome(Device device) {
        ApiFetchTask.baseUrl = contentApi.baseUrl;
        return (HomeFragment) ((MainActivity) device.launch(Collections.emptyMap())).currentFragment;
    }
}
