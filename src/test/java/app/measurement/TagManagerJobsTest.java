/*
 * Tests several tag manager jobs. Stored hits are dispatched periodically on the main looper, and
 * Firebase events are forwarded to the tag runtime with a "+gtm" suffix. A container is loaded
 * from a saved resource or else from a default asset, and a failing task on the runtime's pool is
 * logged. The default asset is written into a temporary APK, whose assets are exposed through a
 * wrapped Context.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reporting.ErrorReporter;

@RunWith(RobolectricTestRunner.class)
public class TagManagerJobsTest {

    /** Stored hits go out every 30 minutes on the main looper; while the host is busy no next refresh is queued. */
    @Test
    public void refreshesEveryThirtyMinutesUntilBusy() {
        Context context = RuntimeEnvironment.getApplication();
        FilterHostFragment host = new FilterHostFragment(context);
        host.stored.add("hit1");
        // 1,800,000 ms is the 30-minute period. Nothing is dispatched until idleFor advances the
        // looper's clock that far.
        host.start(1800000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertTrue(host.dispatched.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(List.of("hit1"), host.dispatched);
        host.stored.add("hit2");
        // The tick at 60 minutes still dispatches hit2. While the host is busy it queues no next
        // tick, so hit3 is still waiting an hour later.
        host.busy = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(List.of("hit1", "hit2"), host.dispatched);
        host.stored.add("hit3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        assertEquals(List.of("hit1", "hit2"), host.dispatched);
    }

    /** A Firebase event reaches the tag runtime once, renamed with "+gtm"; the renamed event is not forwarded again. */
    @Test
    public void firebaseEventsForwardedOnceWithGtmSuffix() {
        EventService service = new EventService(Runnable::run);
        Bundle params = new Bundle();
        params.putString("item", "ticket");
        // The event's name is the third argument and its origin the fourth.
        service.listener.logEvent(1000L, params, "purchase", "app");
        // A name already ending in "+gtm" is not forwarded, which keeps the list at one event.
        service.listener.logEvent(2000L, params, "purchase+gtm", "app");
        assertEquals(1, service.events.size());
        MeasurementEvent event = service.events.get(0);
        assertEquals("purchase+gtm", event.name);
        assertEquals("app", event.origin);
        // The timestamp of the original call, 1000, is kept.
        assertEquals(1000L, event.getTimestamp());
        assertEquals("ticket", event.extras.getString("item"));
    }

    /** The app's assets with the container's default asset added, as the runtime would find it in an app that has one. */
    private static Context withDefaultAsset(Context base) throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry sits under the APK's assets/ folder, so addAssetPath exposes it as
            // tagmanager/GTM-TEST.json, the path the loader asks for.
            zip.putNextEntry(new ZipEntry("assets/tagmanager/GTM-TEST.json"));
            zip.write("{\"id\":\"GTM-TEST\",\"name\":\"default\",\"version\":\"1.0\"}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // Reflection reaches the no-argument constructor and addAssetPath, neither of which the
        // public SDK exposes.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is overridden; every other call goes to the base context.
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /** With no resource stored, the container's default asset loads; a resource saved later (written in the background) is loaded instead. */
    @Test
    public void containerLoadsStoredResourceElseDefaultAsset() throws Exception {
        // Runnable::run makes the background write done by save finish before the next load
        // starts.
        ContainerHost host = new ContainerHost(withDefaultAsset(RuntimeEnvironment.getApplication()), "GTM-TEST", Runnable::run);
        ContainerResourceLoader loader = new ContainerResourceLoader(host);
        loader.load("resource_GTM-TEST", "tagmanager/GTM-TEST.json");
        // If nothing loaded, the message shows the failure source and reason. Version "1.0" gives
        // major version 1.
        assertEquals("failure " + loader.failureSource + "," + loader.failureReason, "default", loader.value == null ? null : loader.value.resourceName);
        assertEquals(1, loader.value.majorVersion);

        loader.save("resource_GTM-TEST", "{\"id\":\"GTM-TEST\",\"name\":\"saved\",\"url\":\"https://127.0.0.1/c\",\"version\":\"2.3\"}".getBytes(StandardCharsets.UTF_8));
        ContainerResourceLoader again = new ContainerResourceLoader(host);
        again.load("resource_GTM-TEST", "tagmanager/GTM-TEST.json");
        assertEquals("saved", again.value.resourceName);
        // Version "2.3" gives minor version 3.
        assertEquals(3, again.value.minorVersion);

        ContainerResourceLoader none = new ContainerResourceLoader(host);
        none.load("resource_OTHER", "tagmanager/missing.json");
        assertEquals(null, none.value);
        // With neither a saved resource nor the asset, no value is set, and the failure source and
        // reason are expected to be 0 and 2.
        assertEquals(0, none.failureSource);
        assertEquals(2, none.failureReason);
    }

    /** A task that throws on the runtime's pool is logged with its exception, and the next task still runs. */
    @Test
    public void failedTaskLoggedThenPoolGoesOn() throws Exception {
        // The queue has no set capacity, so both tasks are accepted.
        LoggingThreadPool pool = new LoggingThreadPool(RuntimeEnvironment.getApplication(), TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new RejectPolicy());
        CountDownLatch ran = new CountDownLatch(1);
        // errors is static, so it is cleared first to hold only this test's reports.
        ErrorReporter.errors.clear();
        pool.execute(() -> {
            throw new IllegalStateException("bad container");
        });
        pool.execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Waiting for termination makes sure the failing task's report has been recorded before
        // the list is checked.
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(List.of("Uncaught exception: java.lang.IllegalStateException: bad container"), ErrorReporter.errors);
    }
}
