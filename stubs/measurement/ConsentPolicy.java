// Stand-in for the Firebase measurement consent policy (measurement internals, not reachable
// through the served library's public API).
package measurement;

public final class ConsentPolicy {
    public final MeasurementService owner;
    public boolean enabled;
    public boolean pending;

    public ConsentPolicy(MeasurementService owner) {
        this.owner = owner;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPending() {
        return pending;
    }
}
