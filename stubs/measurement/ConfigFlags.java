// Stand-in for the Firebase measurement settings list (measurement internals, not reachable
// through the served library's public API): the string setting read here.
package measurement;

public final class ConfigFlags {
    public static final ConfigFlag SETTING_FLAG = new ConfigFlag("measurement.test.string_flag", "---");

    private ConfigFlags() {
    }
}
