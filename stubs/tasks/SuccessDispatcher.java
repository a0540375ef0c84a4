// Stand-in for play-services-tasks' success-listener completion (served, but its fields are
// package-private), the host of Action's success job: a successful task's result goes to the
// listener on the given executor.
package tasks;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.Executor;

public final class SuccessDispatcher {
    public final Object lock = new Object();
    public final Executor executor;
    public OnSuccessListener<Object> listener;

    public SuccessDispatcher(Executor executor, OnSuccessListener<Object> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void onComplete(com.google.android.gms.tasks.Task<?> task) {
        if (task.isSuccessful()) {
            executor.execute(new Action(this, 1, task));
        }
    }
}
