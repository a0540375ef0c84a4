// Stand-in for the Firebase measurement consent types (measurement internals, not reachable
// through the served library's public API).
package measurement;

public enum ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE
}
