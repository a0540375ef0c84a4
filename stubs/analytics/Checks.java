// Stand-in for the Firebase measurement runtime's component checks (measurement internals, not
// reachable through the served library's public API).
package analytics;

public final class Checks {
    private Checks() {
    }

    public static void checkNotNull(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
