// Stand-in for one stored value of the Firebase measurement runtime (measurement internals, not
// reachable through the served library's public API), kept in memory for the process.
package measurement;

public final class Pref<T> {
    private T value;

    public Pref(T initial) {
        this.value = initial;
    }

    public synchronized T get() {
        return value;
    }

    public synchronized void set(T value) {
        this.value = value;
    }
}
