// Stand-in for the Firebase measurement log's formatter of names (measurement internals, not
// reachable through the served library's public API): names are logged as they are.
package analytics;

public final class LogNames {
    public String sanitizeParamName(String name) {
        return name;
    }

    public String sanitizeAppId(String appId) {
        return appId;
    }
}
