// Stand-in for the Google Analytics v4 client's component base as its log component uses it
// (play-services-analytics, not served). Messages go to the platform log under the service's tag
// and are kept, in order, in the service's log.
package app.measurement;

import android.util.Log;

public abstract class BaseLogger {
    public final JobService service;

    protected BaseLogger(JobService service) {
        this.service = service;
    }

    public abstract void registerInstance();

    public final void logMessage(String data, String msg) {
        service.log("I " + msg + " " + data);
        Log.i(JobService.TAG, msg + " " + data);
    }

    public final void onWarning(String msg) {
        service.log("W " + msg);
        Log.w(JobService.TAG, msg);
    }

    public final void onError(Object details, String msg) {
        service.log("E " + (details == null ? msg : msg + ":" + details));
        Log.e(JobService.TAG, msg, details instanceof Throwable ? (Throwable) details : null);
    }

    /** Logs a job's failure with its exception. */
    public final void report(Throwable th, String msg) {
        onError(th, msg);
    }
}
