// Stand-in for a component of the Firebase measurement upload core (measurement internals, not
// reachable through the served library's public API): made first when the core starts.
package core;

public final class ServiceFactory {
    public final AppService service;

    public ServiceFactory(AppService service) {
        this.service = service;
    }
}
