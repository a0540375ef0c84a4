// Stand-in for the Cast client's session state (play-services-cast, not served), the host of the
// device status job (BiTaskRunnable case 0) and the application status job (AnalyticsTask case 0):
// each status message from the receiver is handled on the main looper; the first update of each
// kind reaches the listener even when nothing changed.
package cast;

import android.os.Handler;
import android.os.Looper;

import castapi.DeviceInfo;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;

public final class DeviceController {
    public static final Logger LOG = new Logger("CastClient");

    public final Cast.Listener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ApplicationMetadata appMetadata;
    public DeviceInfo deviceInfo;
    public String applicationStatus;
    public double volume;
    public boolean muted;
    public int activeInputState = -1;
    public int standbyState = -1;
    public boolean firstDeviceStatusUpdate = true;
    public boolean firstApplicationStatusUpdate = true;

    public DeviceController(Cast.Listener listener) {
        this.listener = listener;
    }

    public void onDeviceStatus(DeviceStatusUpdate update) {
        handler.post(new BiTaskRunnable(this, update));
    }

    public void onApplicationStatus(StringHolder status) {
        handler.post(new AnalyticsTask(this, status));
    }
}
