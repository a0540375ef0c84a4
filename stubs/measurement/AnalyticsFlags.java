// Stand-in for Firebase measurement settings (measurement internals, not reachable through the
// served library's public API): the ones the startup and config jobs read.
package measurement;

public final class AnalyticsFlags {
    public static final ConfigFlag CONFIG_VALUE = new ConfigFlag("measurement.config.string", "");
    public static final ConfigFlag REMOTE_CONFIG_CHECK = new ConfigFlag("measurement.remote_config.check", Boolean.FALSE);

    private AnalyticsFlags() {
    }
}
