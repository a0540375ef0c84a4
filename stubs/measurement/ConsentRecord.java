// Stand-in for the app metadata that the Firebase measurement runtime sends with a service call
// (measurement internals, not reachable through the served library's public API).
package measurement;

public final class ConsentRecord {
    public final String appId;
    public final boolean forUpload;

    public ConsentRecord(String appId, boolean forUpload) {
        this.appId = appId;
        this.forUpload = forUpload;
    }
}
