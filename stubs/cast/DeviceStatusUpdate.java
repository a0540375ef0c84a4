// Stand-in for the Cast client's device status message (play-services-cast, not served): volume
// (NaN when not reported), mute, active input and standby states, application metadata, device
// information and volume step interval.
package cast;

import com.google.android.gms.cast.ApplicationMetadata;
import castapi.DeviceInfo;

public final class DeviceStatusUpdate {
    public final double volume;
    public final boolean muted;
    public final int activeInputState;
    public final int standbyState;
    public final ApplicationMetadata metadata;
    public final DeviceInfo deviceInfo;
    public final double stepInterval;

    public DeviceStatusUpdate(double volume, boolean muted, int activeInputState, int standbyState, ApplicationMetadata metadata, DeviceInfo deviceInfo, double stepInterval) {
        this.volume = volume;
        this.muted = muted;
        this.activeInputState = activeInputState;
        this.standbyState = standbyState;
        this.metadata = metadata;
        this.deviceInfo = deviceInfo;
        this.stepInterval = stepInterval;
    }
}
