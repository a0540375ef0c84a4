// Stand-in for the Firebase measurement core as the conditional-property job uses it (measurement
// internals, not reachable through the served library's public API): whether measurement is on,
// its log, its event builder and its service client.
package analytics;

public final class Storage implements PropertyStore {
    public final GestureListener logger = new GestureListener();
    public final EventFactory eventFactory = new EventFactory();
    public final SpecialValue client = new SpecialValue();
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public static void checkInitialized(Object component) {
        Checks.checkNotNull(component);
    }

    public static void checkActive(Object component) {
        Checks.checkNotNull(component);
    }

    public SpecialValue serviceClient() {
        return client;
    }
}
