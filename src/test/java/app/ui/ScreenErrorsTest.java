/*
 * Walks five screens through one failure and one recovery each. While the fetch address is
 * unreachable, the screen must show its error view. Once a content server is running, the error's
 * retry must hide that view and show the main list. The screen numbers and their ids are paired by
 * index.
 */
package app.ui;

import static app.ui.SportsScreensTest.open;
import static app.ui.SportsScreensTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ae.admedia.ADMCSport.R;

import android.view.View;

import app.net.ApiFetchTask;

import com.my.tv.startfmmobile.database.AppDatabase;
import com.my.tv.startfmmobile.views.ErrorView;

import contentapi.ContentApiServer;

import launch.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A failed fetch shows the error view, and its retry loads again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ScreenErrorsTest {
    private ContentApiServer contentApi;

    @After
    public void tearDown() {
        // The field is non-null only when an iteration failed between starting and stopping its
        // server, so that server is stopped here.
        if (contentApi != null) contentApi.stop();
        ApiFetchTask.baseUrl = "http://127.0.0.1:1";
    }

    @Test
    public void failedFetchShowsErrorAndRetryLoads() throws Exception {
        int[] screens = {21, 22, 23, 24, 25};
        String[] ids = {null, null, "M1", "L1", "T1"};
        AppDatabase.instance = null;
        for (int i = 0; i < screens.length; i++) {
            Device device = new Device();
            ApiFetchTask.baseUrl = "http://127.0.0.1:1";
            open(device, screens[i], ids[i], null);
            ErrorView error = device.current().findViewById(R.id.error_view);
            assertEquals("screen " + screens[i], View.VISIBLE, error.getVisibility());

            // Port 0 lets the server take any free port. The fetch address is switched only after
            // the error was asserted, so the retry is the first fetch that can succeed.
            contentApi = ContentApiServer.start(0);
            ApiFetchTask.baseUrl = contentApi.baseUrl;
            error.retryButton.performClick();
            settle(device);
            assertEquals("screen " + screens[i], View.GONE, error.getVisibility());
            assertTrue("screen " + screens[i], device.current().findViewById(R.id.recycler_main).isShown());
            contentApi.stop();
            contentApi = null;
        }
    }
}
