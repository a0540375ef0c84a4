// Stand-in for play-services-tasks' task implementation as its continuations complete it (served,
// but package-private): it completes a served task with a result, a failure or a cancellation.
package async;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class CompletableJob {
    private final CancellationTokenSource cancellation = new CancellationTokenSource();
    private final TaskCompletionSource<Object> source = new TaskCompletionSource<>(cancellation.getToken());

    public Task<Object> getTask() {
        return source.getTask();
    }

    public void complete(Object result) {
        source.setResult(result);
    }

    public void fail(Exception e) {
        source.setException(e);
    }

    public void cancel() {
        cancellation.cancel();
    }
}
