/*
 * Drives the section screens inside a full app launch, against a local content server started
 * fresh for every test. Each test opens a screen by starting the main activity with a screen
 * number, an id and a data type as extras. It then checks the visible text and which fragment is
 * current after taps. One test scrolls the section grid to its end several times so that it
 * fetches further pages.
 */
package app.ui;

import static org.junit.Assert.assertTrue;

import ae.admedia.ADMCSport.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;

import app.net.ApiFetchTask;

import com.my.tv.startfmmobile.MainActivity;

import contentapi.ContentApiServer;

import java.lang.reflect.Method;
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

/** The section screens: one section by its title (36) and the section another screen hands on (20). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SectionScreensTest {
    private ContentApiServer contentApi;
    private Device device;

    @Before
    public void setUp() throws Exception {
        contentApi = ContentApiServer.start(0);
        ApiFetchTask.baseUrl = contentApi.baseUrl;
        device = new Device();
        device.launch(Collections.emptyMap());
    }

    @After
    public void tearDown() {
        contentApi.stop();
        ApiFetchTask.baseUrl = "http://127.0.0.1:1"; // late fetches fail here, never at the hosts the code names
    }

    /** Scrolls to the end; the frame after a scroll tells the view tree's scroll listeners (Robolectric draws none). */
    static void scrollToEnd(Device device, NestedScrollView view) throws Exception {
        view.fullScroll(View.FOCUS_DOWN);
        // The notice method is not public, so it is reached by reflection. Without the call, the
        // view tree's scroll listeners never hear of the scroll and no further page is asked for.
        Method scrollNotice = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrollNotice.setAccessible(true);
        scrollNotice.invoke(view.getViewTreeObserver());
        device.settle();
    }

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
    public void sectionByTitleShowsItsGridLoadsTheNextPageNearTheEndAndAnItemOpens() throws Exception {
        // The section is named by its localized title string and opened with data type 6. The
        // first page must lack the archive item that only a later page holds.
        open(36, device.current().getString(R.string.latest_news), 6);
        assertTrue(text().toString(), text().contains("Latest news") && text().contains("ملعب جديد للمنتخب") && !text().contains("أرشيف الأخبار 27"));
        SingleCategoryFragment section = (SingleCategoryFragment) ((MainActivity) device.current()).currentFragment;
        // The test scrolls to the end three times. Each scroll settles the device, so the page
        // fetched on that scroll is shown before the next one.
        scrollToEnd(device, section.scrollView);
        scrollToEnd(device, section.scrollView);
        scrollToEnd(device, section.scrollView);
        assertTrue(text().toString(), text().contains("أرشيف الأخبار 27"));
        device.tap("أرشيف الأخبار 27");
        assertTrue(screen(), screen().contains("NewsDetailFragment"));
    }

    @Test
    public void sectionHandedOnFromAnArticleShowsAndAnItemOpens() {
        // Screen 12 with id 3004 and data type 3 is the article whose more button hands its
        // section on to the endless list.
        open(12, "3004", 3);
        device.tap("img_more");
        assertTrue(screen(), screen().contains("EndlessFragment"));
        assertTrue(text().toString(), text().contains("The latest videos") && text().contains("هدف الموسم"));
        device.tap("هدف الموسم");
        assertTrue(screen(), screen().contains("VideoPlayerFragment"));
    }
}
