// Stand-in for the Firebase measurement runtime's device facts (measurement internals, not
// reachable through the served library's public API).
package measurement;

public final class DeviceInfo {
    public final MeasurementService owner;
    public String model;

    public DeviceInfo(MeasurementService owner) {
        this.owner = owner;
    }

    public void prepare() {
        model = android.os.Build.MODEL;
        owner.componentInitialized();
    }
}
