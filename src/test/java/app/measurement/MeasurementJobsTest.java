/*
 * Drives the measurement service's jobs on in-memory fakes: default event parameters saved as one
 * database row per app, errors turned into "_err" events, and a value fetched from the service. It
 * also covers the core starting up, default parameters being filtered, queued calls going out once
 * a service connects, and the current screen and a referrer being reported. Runnable::run makes
 * tasks run on the calling thread. Where a real single-thread worker is used, an empty task is
 * submitted and awaited so that all earlier work has finished before the assertions.
 */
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
        // Runnable::run runs each task at once, so the row is already in the database when
        // setDefaultEventParameters returns.
        TaskContext service = new TaskContext(measurement.core, Runnable::run);
        Bundle params = new Bundle();
        params.putString("team", "blue");
        params.putInt("level", 3);
        params.putIntArray("bad", new int[] {1});
        service.setDefaultEventParameters("app1", params);
        // Saving the same parameters twice must still leave one row for app1, as the count of 1
        // below checks.
        service.setDefaultEventParameters("app1", params);
        assertTrue(measurement.logger.lines.contains("W Param value can't be null: bad"));
        try (Cursor c = measurement.storage.getWritable().rawQuery("SELECT parameters FROM default_event_params WHERE app_id = ?", new String[] {"app1"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            byte[] stored = c.getBlob(0);
            // The log line reports the size of the serialized parameters, so the expected line is
            // built from the length of the blob read back.
            assertTrue(measurement.logger.lines.contains("D Saving default event parameters, appId, data size: app1, " + stored.length));
            // ISO-8859-1 maps every byte to exactly one char, so ASCII key names inside the binary
            // blob can be searched without decoding errors.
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
        // Both calls ran synchronously, so the core's list is in call order, each entry written as
        // "appId:eventName".
        assertEquals(java.util.List.of("app1:_err", "app2:open"), measurement.core.handled);

        // The fake service returns this value, and fetch waits on the worker for at most 5000 ms.
        measurement.serviceClient.serviceValues.put("consent", "granted");
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            assertEquals("granted", new AnalyticsComponent(measurement, worker).fetch("app", "consent", 5000L));
        } finally {
            worker.shutdown();
        }
    }

    /** The core starts on its worker; default event parameters keep only valid ones; a service that connects gets the queued calls; the current screen goes to the service. */
    @Test
    public void coreStartsThenServiceCallsGoOut() throws Exception {
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            measurement.MeasurementService core = new measurement.MeasurementService(RuntimeEnvironment.getApplication());
            core.start(worker, new measurement.ServiceRequest(0L, null));
            worker.submit(() -> { }).get(5, java.util.concurrent.TimeUnit.SECONDS);
            // The log lines are passed as the failure message, so a missing line shows what was
            // logged instead.
            assertTrue(core.logger.lines.toString(), core.logger.lines.contains("I App measurement initialized, version: 74029"));
            assertTrue(core.initialized);
            assertTrue(core.preferences.startupComplete.get());
            assertTrue(core.preferences.firstOpenTime.get() > 0L);

            Bundle defaults = new Bundle();
            defaults.putString("team", "blue");
            defaults.putString("_internal", "x");
            // An empty parcelable list and a name starting with "_" are both expected to be
            // dropped, leaving only "team". The rejected name is logged, and one entry reaches the
            // error callback.
            defaults.putParcelableArrayList("items", new java.util.ArrayList<>());
            core.registry.setDefaultEventParameters(defaults);
            worker.submit(() -> { }).get(5, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(java.util.Set.of("team"), core.preferences.defaultEventParameters.get().keySet());
            assertTrue(core.logger.lines.contains("UW Invalid default event parameter name. Name: _internal"));
            assertEquals(java.util.List.of(27), core.registry.errorCallback);

            java.util.List<String> calls = new java.util.ArrayList<>();
            measurement.ConsentSink service = new measurement.ConsentSink() {
                @Override
                public void setCurrentScreen(long id, String name, String className, String packageName) {
                    calls.add("screen " + id + " " + name);
                }

                @Override
                public void sendConsentSettings(measurement.ConsentRecord record) {
                    calls.add("consent " + record.appId);
                }
            };
            // Taken before any consent is sent. The check below requires calls to be waiting
            // already from startup.
            int queued = core.serviceClient.queue.size();
            // No service is connected yet, so this send is expected to fail with an error log.
            core.serviceClient.sendConsent(new measurement.ConsentRecord("app1", false));
            worker.submit(() -> { }).get(5, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(core.logger.lines.contains("E Failed to send consent settings to service"));
            // After connecting, the next send empties the queue. Only one consent call reaches the
            // service, so the earlier failed one is not sent again.
            new measurement.FunctionValue(core.serviceClient).onServiceConnected(service);
            core.serviceClient.sendConsent(new measurement.ConsentRecord("app1", false));
            worker.submit(() -> { }).get(5, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(queued > 0);
            assertTrue(core.serviceClient.queue.isEmpty());
            assertTrue(core.logger.lines.contains("V Connected to service"));
            assertEquals(java.util.List.of("consent app1"), calls);

            measurement.MeasurementContext context = new measurement.MeasurementContext(RuntimeEnvironment.getApplication(), "app1", worker);
            // The service is set directly, so the screen call goes to the same anonymous sink and
            // lands in the shared calls list.
            context.remoteClient.service = service;
            context.remoteClient.setCurrentScreen(new measurement.ScreenInfo(7L, "Home", "MainActivity"));
            // reportReferrer is expected to log one event named from the URL path plus "/_cmp" and
            // copy utm_source into its parameters. It should also reset the stored timestamp to 0.
            context.persistedState.referrer.set("https://127.0.0.1/landing?utm_source=tv&utm_medium=banner");
            context.persistedState.referrerTimestamp.set(System.currentTimeMillis());
            context.frontend.reportReferrer();
            worker.submit(() -> { }).get(5, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(java.util.List.of("consent app1", "screen 7 Home"), calls);
            assertEquals(java.util.List.of("/landing/_cmp"), context.frontend.events);
            assertEquals("tv", context.frontend.eventParams.get(0).getString("utm_source"));
            assertEquals(0L, (long) context.persistedState.referrerTimestamp.get());
        } finally {
            worker.shutdown();
        }
    }
}
