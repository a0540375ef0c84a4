// Stand-in for the Tag Manager v5 runtime's clock (Tag Manager, not served): wall-clock time.
package tagmanager;

public final class RuntimeClock {
    public long currentTime() {
        return System.currentTimeMillis();
    }
}
