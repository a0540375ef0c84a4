/*
 * Runs app background work on a real single-thread executor. First the upload service starts and
 * then runs work posted to it. Next a success dispatcher is fed one successful task and one failed
 * task. Last, a double setting is read through a Wrapper that waits on that executor.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.Tasks;

import core.AppContext;
import core.AppService;
import core.Wrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionJobsTest {

    /** The upload core builds its components on the worker and then runs the work posted to it; a successful task's result reaches its listener. */
    @Test
    public void uploadCoreStartsThenRunsPostedWork() throws Exception {
        // This is a real executor, not the Robolectric looper, so start() and post() run on
        // another thread and the test must wait for them.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            AppService service = new AppService(worker);
            List<String> ran = new ArrayList<>();
            service.start();
            service.post(() -> ran.add("upload"));
            // An empty task is queued behind start() and the posted work. On a single thread, its
            // get() returning means both have run, and the 5 s bound stops a hang from blocking
            // the test.
            worker.submit(() -> { }).get(5, TimeUnit.SECONDS);
            assertTrue(service.initialized);
            assertTrue(service.uploading);
            assertTrue(service.connection.prepared);
            assertEquals(5, service.componentsInitialized);
            assertTrue(service.batchUploader.timer.get() > 0);
            assertEquals(List.of("upload"), ran);
            // The logger must hold no lines after the start.
            assertTrue(service.logger.lines.isEmpty());
        } finally {
            worker.shutdown();
        }

        List<Object> results = new ArrayList<>();
        // Runnable::run dispatches inline, so each listener call happens before the assert. The
        // failed task adds nothing.
        new SuccessDispatcher(Runnable::run, results::add).onComplete(Tasks.forResult("done"));
        new SuccessDispatcher(Runnable::run, results::add).onComplete(Tasks.forException(new IllegalStateException()));
        assertEquals(List.of("done"), results);
    }

    /** A setting read waits for the worker: the app's stored value when it parses, else the setting's default. */
    @Test
    public void doubleSettingStoredElseDefault() throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            AppContext core = new AppContext(RuntimeEnvironment.getApplication(), "app1");
            Wrapper wrapper = new Wrapper(core, worker);
            // Nothing is stored for app1 yet, so the setting's default, -3.0, is returned.
            assertEquals(-3.0, wrapper.readDoubleSetting(5000L), 0.0);
            // Stored keys are the app id, a slash and the flag name.
            core.config.store.values.put("app1/measurement.test.double_flag", "2.5");
            assertEquals(2.5, wrapper.readDoubleSetting(5000L), 0.0);
            // An unparsable stored value falls back to the default; it does not fail the read.
            core.config.store.values.put("app1/measurement.test.double_flag", "x");
            assertEquals(-3.0, wrapper.readDoubleSetting(5000L), 0.0);
        } finally {
            worker.shutdown();
        }
    }
}
