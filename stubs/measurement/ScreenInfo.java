// Stand-in for the Firebase measurement runtime's current screen (measurement internals, not
// reachable through the served library's public API).
package measurement;

public final class ScreenInfo {
    public final long id;
    public final String name;
    public final String className;

    public ScreenInfo(long id, String name, String className) {
        this.id = id;
        this.name = name;
        this.className = className;
    }
}
