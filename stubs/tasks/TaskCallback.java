// Stand-in for play-services-tasks' continueWithTask and failure-listener completions (served, but
// package-private), the host of AnalyticsTask's task jobs: when the source task completes, the job
// runs on the given executor. delegate is the continuation (or the lock of a failure listener),
// target what it completes (a CompletableJob, or the failure listener).
package tasks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import async.CompletableJob;
import async.JobExecutors;
import cast.AnalyticsTask;

public final class TaskCallback implements OnSuccessListener<Object>, OnFailureListener, OnCanceledListener {
    public final Object delegate;
    public final Object target;

    public TaskCallback(Object delegate, Object target) {
        this.delegate = delegate;
        this.target = target;
    }

    /** The task that the continuation's own task completes. */
    public static Task<Object> continueWithTask(Task<?> source, Executor executor, Continuation<?, ?> continuation) {
        TaskCallback callback = new TaskCallback(continuation, new CompletableJob());
        source.addOnCompleteListener(JobExecutors.direct, task -> executor.execute(new AnalyticsTask(callback, 11, task)));
        return ((CompletableJob) callback.target).getTask();
    }

    /** The listener hears of the source task's failure on the executor. */
    public static void onFailure(Task<?> source, Executor executor, OnFailureListener listener) {
        TaskCallback callback = new TaskCallback(new Object(), listener);
        source.addOnCompleteListener(JobExecutors.direct, task -> {
            if (!task.isSuccessful() && !task.isCanceled()) {
                executor.execute(new AnalyticsTask(callback, 1, task));
            }
        });
    }

    public void fail(Exception e) {
        ((CompletableJob) target).fail(e);
    }

    @Override
    public void onSuccess(Object result) {
        ((CompletableJob) target).complete(result);
    }

    @Override
    public void onFailure(Exception e) {
        ((CompletableJob) target).fail(e);
    }

    @Override
    public void onCanceled() {
        ((CompletableJob) target).cancel();
    }
}
