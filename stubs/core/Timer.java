// Stand-in for a stored time of the measurement runtime (measurement internals, not reachable
// through the served library's public API); 0 means never set.
package core;

public final class Timer {
    private long value;

    public long get() {
        return value;
    }

    public void set(long value) {
        this.value = value;
    }
}
