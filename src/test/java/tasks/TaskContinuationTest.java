/*
 * Drives the app's task helpers with Runnable::run, so every continuation and listener runs inline
 * and results can be asserted at once. It covers TaskCallback.continueWithTask and onFailure. It
 * also covers ContinuationListener completing a CompletableJob from a source that succeeds, fails
 * or is canceled, with either a Continuation or a SuccessContinuation.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import async.CompletableJob;
import async.ContinuationListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskContinuationTest {

    /** A continuation's task completes with the task it returns, or with its failure; returning null fails it. */
    @Test
    public void continueWithTaskCompletesWithResultOrFailure() {
        // With a source result of 2, triple returns a task of 6, which becomes the result of the
        // task continueWithTask gives back.
        Continuation<Integer, Task<Integer>> triple = t -> Tasks.forResult(t.getResult() * 3);
        Task<Object> done = TaskCallback.continueWithTask(Tasks.forResult(2), Runnable::run, triple);
        assertEquals(6, done.getResult());

        // An exception thrown by the continuation fails the returned task with that same message;
        // it does not escape to the caller.
        Continuation<Integer, Task<Integer>> broken = t -> {
            throw new IllegalStateException("no quota");
        };
        Task<Object> failed = TaskCallback.continueWithTask(Tasks.forResult(2), Runnable::run, broken);
        assertEquals("no quota", failed.getException().getMessage());

        // A null task from the continuation is a failure of its own, with the message checked
        // below.
        Task<Object> empty = TaskCallback.continueWithTask(Tasks.forResult(2), Runnable::run, t -> null);
        assertEquals("Continuation returned null", empty.getException().getMessage());

        List<String> failures = new ArrayList<>();
        TaskCallback.onFailure(Tasks.forException(new IllegalArgumentException("offline")), Runnable::run, e -> failures.add(e.getMessage()));
        // A successful task must not reach the failure listener, so only "offline" is recorded.
        TaskCallback.onFailure(Tasks.forResult(1), Runnable::run, e -> failures.add(e.getMessage()));
        assertEquals(List.of("offline"), failures);
    }

    /** continueWith maps the source task; a canceled source cancels; onSuccessTask passes a source failure on without calling the continuation. */
    @Test
    public void continueWithAndOnSuccessTask() {
        CompletableJob mapped = new CompletableJob();
        Continuation<Integer, Object> plusOne = t -> t.getResult() + 1;
        // Source result 41 goes through plusOne, so the job's result is 42.
        new ContinuationListener(Runnable::run, plusOne, mapped, 5).onSourceComplete(Tasks.forResult(41));
        assertEquals(42, mapped.getTask().getResult());

        CompletableJob canceled = new CompletableJob();
        new ContinuationListener(Runnable::run, plusOne, canceled, 5).onSourceComplete(Tasks.forCanceled());
        // The main looper is idled before the check, so a cancel posted to it is counted too.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(canceled.getTask().isCanceled());

        List<Object> calls = new ArrayList<>();
        SuccessContinuation<Object, Object> next = r -> {
            calls.add(r);
            return Tasks.forResult("then " + r);
        };
        CompletableJob chained = new CompletableJob();
        // A SuccessContinuation's returned task becomes the job's result: "a" gives "then a".
        new ContinuationListener(Runnable::run, next, chained, 7).onSourceComplete(Tasks.forResult("a"));
        assertEquals("then a", chained.getTask().getResult());
        CompletableJob failed = new CompletableJob();
        // A failed source passes its exception to the job without calling next, which the single
        // recorded call, "a", confirms.
        new ContinuationListener(Runnable::run, next, failed, 7).onSourceComplete(Tasks.forException(new IllegalStateException("down")));
        assertEquals("down", failed.getTask().getException().getMessage());
        assertEquals(List.of("a"), calls);
    }
}
