// Stand-in for the Firebase measurement core's app identity (measurement internals, not reachable
// through the served library's public API).
package core;

public final class AppInfo {
    public final String appId;

    public AppInfo(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
