// Stand-in for the Firebase measurement upload core's listener made once its components are set
// up (measurement internals, not reachable through the served library's public API).
package core;

public final class PreparedListener {
    public final AppService service;

    public PreparedListener(AppService service) {
        this.service = service;
    }
}
