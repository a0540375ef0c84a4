// Stand-in for the Google Analytics v4 client's bound service (play-services-analytics, not
// served): the binder it came with.
package measurement;

import android.os.IBinder;

public final class ServiceHandle {
    public final IBinder binder;

    public ServiceHandle(IBinder binder) {
        this.binder = binder;
    }
}
