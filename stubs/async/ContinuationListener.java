// Stand-in for play-services-tasks' continuation and completion listeners (served, but
// package-private), the host of DispatchRunnable's task jobs: when the source task completes, the
// job runs on the given executor; delegate is the continuation (or the lock of a completion
// listener) and callback what it completes (a CompletableJob, or the completion listener).
package async;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import app.connection.DispatchRunnable;

public final class ContinuationListener implements OnSuccessListener<Object>, OnFailureListener, OnCanceledListener {
    public final Executor executor;
    public final Object delegate;
    public final Object callback;
    public final int kind;

    /** kind 5: continueWith, 6: completion listener, 7: onSuccessTask. */
    public ContinuationListener(Executor executor, Object delegate, Object callback, int kind) {
        this.executor = executor;
        this.delegate = delegate;
        this.callback = callback;
        this.kind = kind;
    }

    public void onSourceComplete(Task<?> source) {
        if (kind == 7 && !source.isSuccessful()) {
            if (source.isCanceled()) {
                onCanceled();
            } else {
                onFailure(source.getException());
            }
            return;
        }
        executor.execute(new DispatchRunnable(this, kind, source));
    }

    @Override
    public void onSuccess(Object result) {
        ((CompletableJob) callback).complete(result);
    }

    @Override
    public void onFailure(Exception e) {
        ((CompletableJob) callback).fail(e);
    }

    @Override
    public void onCanceled() {
        ((CompletableJob) callback).cancel();
    }
}
