// Stand-in for the Firebase measurement runtime's settings store (measurement internals, not
// reachable through the served library's public API).
package measurement;

public final class SettingsStore {
    public final MeasurementService owner;

    public SettingsStore(MeasurementService owner) {
        this.owner = owner;
    }

    public void initialize() {
        owner.componentInitialized();
    }
}
