/*
 * Tests the container loader's event handling and refresh timing. Events emitted before loading
 * are held and replayed once the container is ready, and they are forwarded to the measurement
 * proxy when marked passthrough. The proxy fake records each forwarded event as "origin/name" in
 * the firebase list. Runnable::run makes loading and emitting happen on the test thread.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import container.ContainerPayload;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import measurement.MeasurementProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tagmanager.ContainerFetcher;
import tagmanager.ContainerLoader;
import tagmanager.TagManagerBackend;

@RunWith(RobolectricTestRunner.class)
public class TagContainerTest {
    private final List<String> firebase = new ArrayList<>();
    private final MeasurementProxy proxy = new MeasurementProxy() {
        @Override
        public Map<String, Object> fetchValues() {
            return null;
        }

        @Override
        public void logEvent(long timestamp, Bundle params, String origin, String name) {
            firebase.add(origin + "/" + name);
        }
    };

    private static MeasurementEvent event(String name, boolean passthrough) {
        return new MeasurementEvent(name, new Bundle(), "app", new Date(), passthrough, null);
    }

    /** Events wait while the container loads and are evaluated once it is ready; the next refresh comes 14 h to 84 h after the load and then fetches from the network. */
    @Test
    public void eventsQueuedUntilLoadedThenRefreshOnSchedule() {
        ContainerFetcher fetcher = new ContainerFetcher();
        fetcher.sources.put(1, new ContainerPayload("GTM-TEST", "7"));
        ContainerLoader loader = new ContainerLoader(RuntimeEnvironment.getApplication(), "GTM-TEST", fetcher, proxy, Runnable::run);
        TagManagerBackend backend = new TagManagerBackend(Runnable::run);
        backend.containers.put("GTM-TEST", loader);

        backend.emit(event("screen_view", false));
        assertEquals(1, loader.pendingEvents.size());
        loader.load();
        // A successful load is expected to leave state 2, and a failed one state 3. The pending
        // list is set to null once its events have been replayed.
        assertEquals(2, loader.state);
        assertNull(loader.pendingEvents);
        assertEquals(List.of("screen_view"), loader.instance.evaluated);
        assertTrue(loader.instance.initialized);
        backend.emit(event("purchase", true));
        assertEquals(List.of("screen_view", "purchase"), loader.instance.evaluated);
        // Only the passthrough event is forwarded, under origin "gtm"; screen_view was not marked
        // passthrough.
        assertEquals(List.of("gtm/purchase"), firebase);

        long hour = 3600000L;
        // The bounds are 50,340,000 ms (14 h less one minute) and 302,400,000 ms (84 h). The
        // actual delay is given as the failure message.
        assertTrue(String.valueOf(loader.nextRefreshDelay), loader.nextRefreshDelay > 14 * hour - 60000L && loader.nextRefreshDelay <= 84 * hour);
        fetcher.sources.put(2, new ContainerPayload("GTM-TEST", "8"));
        // idleFor advances the main looper's clock by the delay and runs the refresh, which now
        // fetches source 2 with version 8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(loader.nextRefreshDelay));
        assertEquals(1, loader.refreshes);
        assertEquals("8", loader.instance.payload.version);
        // The next delay after a refresh is at least 900,000 ms, which is 15 minutes.
        assertTrue(loader.nextRefreshDelay >= 15 * 60000L);
    }

    /** When no source has the container, the waiting passthrough events still reach Firebase as the app's and the others are dropped. */
    @Test
    public void failedLoadForwardsOnlyPassthroughEvents() {
        // The fetcher has no sources, so the load fails.
        ContainerLoader loader = new ContainerLoader(RuntimeEnvironment.getApplication(), "GTM-NONE", new ContainerFetcher(), proxy, Runnable::run);
        loader.emit(event("open", true));
        loader.emit(event("scroll", false));
        loader.load();
        assertEquals(3, loader.state);
        loader.emit(event("close", true));
        // After the failed load, passthrough events from before and after it go out under origin
        // "app", while scroll is dropped.
        assertEquals(List.of("app/open", "app/close"), firebase);
        assertNull(loader.instance);
    }

    /** A loaded container runs the app's custom evaluator for each event with its parameters; a call that fails across the binder gives null. */
    @Test
    public void customEvaluatorRunsForEachEvent() {
        ContainerFetcher fetcher = new ContainerFetcher();
        fetcher.sources.put(1, new ContainerPayload("GTM-TEST", "7"));
        ContainerLoader loader = new ContainerLoader(RuntimeEnvironment.getApplication(), "GTM-TEST", fetcher, proxy, Runnable::run);
        loader.load();
        loader.instance.customEvaluatorProxy = (name, arguments) -> {
            if (name.equals("fail")) {
                throw new RemoteException("gone");
            }
            return name + arguments;
        };
        Bundle params = new Bundle();
        params.putString("item", "shirt");
        loader.emit(new MeasurementEvent("view_item", params, "app", new Date(), false, null));
        loader.emit(event("fail", false));
        // Arrays.asList is used because List.of rejects null. The failing call is recorded as
        // null, and the other shows its name followed by the bundle's contents.
        assertEquals(Arrays.asList("view_item{item=shirt}", null), loader.instance.customResults);
    }
}
