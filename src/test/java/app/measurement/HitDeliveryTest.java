/*
 * Checks both delivery paths of a measurement context. With no service handle, a hit lands in the
 * sink's hit store and one dispatch is counted. Once a handle is set, a hit goes to the service
 * client instead and carries the "_m" campaign parameter. Each deliver runs on one worker thread,
 * and the test waits for that work before asserting.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.MeasurementContext;
import analytics.MeasurementHit;
import analytics.MeasurementSink;
import measurement.ServiceHandle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HitDeliveryTest {

    /** A hit goes to the device's AnalyticsService when it is bound, else into the local store with a dispatch scheduled; a campaign window past its length is attached as "_m". */
    @Test
    public void hitDeliveredOrStored() throws Exception {
        MeasurementSink sink = new MeasurementSink(RuntimeEnvironment.getApplication());
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            MeasurementContext context = new MeasurementContext(sink, worker);
            Map<String, String> params = new HashMap<>();
            params.put("t", "screenview");
            context.deliver(new MeasurementHit(sink, params, 1L, false, 1L, 0, Collections.emptyList()));
            // The worker runs tasks in the order they were submitted, so waiting on an empty task
            // means the earlier deliver has finished.
            worker.submit(() -> { }).get(5, TimeUnit.SECONDS);
            assertEquals(1, sink.hitStore.hits.size());
            assertEquals(1, sink.dispatches);

            // The handle is set from here on, so the next hit is expected at the service client
            // rather than in the store.
            sink.serviceClient.handle = new ServiceHandle(null);
            sink.configStore.deliveryWindow.add("campaign-a");
            sink.configStore.deliveryWindow.add("campaign-b");
            // 90,000,000 ms is 25 hours before now.
            sink.configStore.deliveryWindow.store.preferences.edit().putLong("monitoring:start", System.currentTimeMillis() - 90000000L).apply();
            context.deliver(new MeasurementHit(sink, params, 2L, false, 2L, 0, Collections.emptyList()));
            worker.submit(() -> { }).get(5, TimeUnit.SECONDS);
            assertEquals(1, sink.serviceClient.sent.size());
            assertEquals("2:campaign-a", sink.serviceClient.sent.get(0).params.get("_m"));
            assertTrue(sink.log.contains("3 Hit sent to the device AnalyticsService for delivery"));
        } finally {
            worker.shutdown();
        }
    }
}
