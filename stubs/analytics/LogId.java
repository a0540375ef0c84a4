// Stand-in for the Firebase measurement log's wrapper of an app id (measurement internals, not
// reachable through the served library's public API).
package analytics;

public final class LogId {
    public final String appId;

    public LogId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return appId;
    }
}
