// Stand-in for the app metadata that the Firebase measurement runtime sends with a service call
// (measurement internals, not reachable through the served library's public API).
package analytics;

public final class SessionInfo {
    public final String appId;

    public SessionInfo(String appId) {
        this.appId = appId;
    }
}
