// Stand-in for a Firebase measurement setting (measurement internals, not reachable through the
// served library's public API): its key and default; get(null) gives the default.
package measurement;

public final class ConfigFlag {
    public final String key;
    public final Object defaultValue;

    public ConfigFlag(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public Object get(Object value) {
        return value == null ? defaultValue : value;
    }
}
