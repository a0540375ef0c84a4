// Stand-in for the Firebase measurement local event store (measurement internals, not reachable
// through the served library's public API).
package measurement;

public final class LocalStore {
    public int resets;

    public void resetAll() {
        resets++;
    }
}
