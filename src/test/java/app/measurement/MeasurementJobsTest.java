package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;

import analytics.AnalyticsComponent;
import analytics.EventManager;
import analytics.EventProxy;
import analytics.Measurement;
import analytics.TaskContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasurementJobsTest {

    /** Default event parameters are stored as one proto row per app; a value that can't be a parameter is dropped with a warning. */
    @Test
    public void defaultEventParametersStored() {
        Measurement measurement = new Measurement(RuntimeEnvironment.getApplication());
        TaskContext service = new TaskContext(measurement.core, Runnable::run);
        Bundle params = new Bundle();
        params.putString("team", "blue");
        params.putInt("level", 3);
        params.putIntArray("bad", new int[] {1});
        service.setDefaultEventParameters("app1", params);
        service.setDefaultEventParameters("app1", params);
        assertTrue(measurement.logger.lines.contains("W Param value can't be null: bad"));
        try (Cursor c = measurement.storage.getWritable().rawQuery("SELECT parameters FROM default_event_params WHERE app_id = ?", new String[] {"app1"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            byte[] stored = c.getBlob(0);
            assertTrue(measurement.logger.lines.contains("D Saving default event parameters, appId, data size: app1, " + stored.length));
            assertTrue(new String(stored, java.nio.charset.StandardCharsets.ISO_8859_1).contains("team"));
            assertTrue(!new String(stored, java.nio.charset.StandardCharsets.ISO_8859_1).contains("bad"));
        }
    }

    /** An error becomes an "_err" event of the core; an event handed to the service reaches the core; a fetch waits for the service's value. */
    @Test
    public void errorEventsAndFetches() throws Exception {
        Measurement measurement = new Measurement(RuntimeEnvironment.getApplication());
        new EventProxy(new EventManager(measurement), Runnable::run).logError("app1", 7);
        new TaskContext(measurement.core, Runnable::run).logEvent(new analytics.Event("open", new Bundle(), "app", 1L), "app2");
        assertEquals(java.util.List.of("app1:_err", "app2:open"), measurement.core.handled);

        measurement.serviceClient.serviceValues.put("consent", "granted");
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            assertEquals("granted", new AnalyticsComponent(measurement, worker).fetch("app", "consent", 5000L));
        } finally {
            worker.shutdown();
        }
    }
}
