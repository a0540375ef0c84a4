// Stand-in for a Firebase measurement user property parcel (measurement internals, not reachable
// through the served library's public API).
package measurement;

public final class UserProperty {
    public final long timestamp;
    public final Object value;
    public final String name;
    public final String origin;

    public UserProperty(long timestamp, Object value, String name, String origin) {
        this.timestamp = timestamp;
        this.value = value;
        this.name = name;
        this.origin = origin;
    }
}
