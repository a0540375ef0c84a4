// Stand-in for a measurement runtime setting (measurement internals, not reachable through the
// served library's public API): its key and default; get(null) gives the default.
package core;

public final class Flag {
    public final String key;
    public final Object defaultValue;

    public Flag(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public Object get(Object value) {
        return value == null ? defaultValue : value;
    }
}
