package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

    /** A failing job is logged as "Job execution failed" and the next job still runs; a discarded hit is logged with its reason. */
    @Test
    public void failedJobLoggedThenPoolGoesOn() throws Exception {
        JobService service = new JobService();
        CountDownLatch ran = new CountDownLatch(1);
        service.run(() -> {
            throw new IllegalStateException("boom");
        });
        service.run(ran::countDown);
        // The latch opens only if the job queued after the throwing one still ran.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The failed job's thread reports its failure while the next worker runs.
        for (long end = System.currentTimeMillis() + 5000L; service.lines().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10L);
        }
        // The failure line is expected first, so the two lines added below are expected at indexes
        // 1 and 2.
        assertEquals("E Job execution failed:java.lang.IllegalStateException: boom", service.lines().get(0));

        Map<String, String> params = new LinkedHashMap<>();
        params.put("t", "event");
        params.put("ea", "play");
        service.logger.logDiscardedHitData("Sampled out", params);
        // This static call is expected to land in this service's lines too, right after the
        // discarded-hit line.
        Logger.logWarning("no network");
        List<String> lines = service.lines();
        assertEquals("I Discarding hit. Sampled out t=event,ea=play", lines.get(1));
        assertEquals("W no network", lines.get(2));
        // Shutting the pool down keeps its threads from outliving the test.
        service.jobs.shutdown();
    }
}
