// Stand-in for the app metadata that the Firebase measurement runtime sends with each service call
// (measurement internals, not reachable through the served library's public API).
package analytics;

public final class RequestContext {
    public final boolean forUpload;

    public RequestContext(boolean forUpload) {
        this.forUpload = forUpload;
    }
}
