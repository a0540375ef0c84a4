/*
 * Launches the app against a local HTTP server and checks where the splash sends it. Each test
 * sets the server's reply to paths ending in /plus/settings, and every other path gets an empty
 * JSON object. A newer store version keeps the splash with a version dialog, whose buttons open
 * the store page or close the dialog. Match mode opens the live TV fragment.
 */
package tasks;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.net.ApiFetchTask;
import app.ui.LiveTvFragment;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.activities.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

import launch.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where the splash's settings send the app: the version dialog, or live TV in match mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCallbackTest {
    private HttpServer server;
    /**
     * It is volatile because the server's handler thread reads the reply that the test thread
     * writes.
     */
    private volatile String settings;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // base URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Any other request gets {}, so other fetches still parse as JSON.
            byte[] reply = (exchange.getRequestURI().getPath().endsWith("/plus/settings") ? settings : "{}").getBytes(UTF_8);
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
        // Both fields are static and outlive the test, so they are put back here to keep one
        // test's values out of the next.
        SplashActivity.settingsFlag = "no";
    }

    @Test
    public void newerVersionInTheStoreKeepsTheSplashWithTheVersionDialog() {
        // With 1.10 the splash stays with the version dialog. The match-mode test uses 1.0, which
        // lets the app go on.
        settings = "{\"apps_version\": {\"android_version\": \"1.10\"}}";
        Device device = new Device();
        device.launch(Collections.emptyMap());
        assertTrue(device.current() instanceof SplashActivity);
        assertNotNull(device.dialog());
        device.tap("btn_sign_up");
        // Tapping sign-up must start the store page outside the app, and the device reports that
        // start as a single log line.
        assertEquals(Collections.singletonList("started outside the app: market://details?id=ae.admedia.ADMCSport"),
                device.takeLog());
        device.tap("btn_cancel");
        assertNull(device.dialog());
    }

    @Test
    public void matchModeOpensLiveTvThroughTheSettingsBroadcast() {
        settings = "{\"match_mode\": \"yes\", \"apps_version\": {\"android_version\": \"1.0\"}}";
        MainActivity activity = (MainActivity) new Device().launch(Collections.emptyMap());
        assertTrue(activity.currentFragment instanceof LiveTvFragment);
    }
}
