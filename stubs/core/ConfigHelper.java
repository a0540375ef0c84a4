// Stand-in for the measurement runtime's settings (measurement internals, not reachable through
// the served library's public API): values per app come from its loader.
package core;

public final class ConfigHelper {
    public ConfigLoader store = new ConfigLoader();
}
