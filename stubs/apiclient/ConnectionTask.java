// Stand-in for play-services-base's connection step of a GoogleApiClient (served, but internal
// and package-private): a step that the client's handler runs; its work is given by the client.
package apiclient;

import android.os.Handler;
import android.os.Looper;

import cast.TaskRunnable;

public final class ConnectionTask {
    public final Runnable step;
    public int runs;

    public ConnectionTask(Runnable step) {
        this.step = step;
    }

    /** Posts the step on the client's handler. */
    public void post() {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, 1));
    }

    public void execute() {
        runs++;
        step.run();
    }
}
