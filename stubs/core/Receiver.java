// Stand-in for a component of the Firebase measurement upload core (measurement internals, not
// reachable through the served library's public API): it counts itself initialized.
package core;

public final class Receiver {
    public final AppService service;

    public Receiver(AppService service) {
        this.service = service;
    }

    public void initialize() {
        service.componentsInitialized++;
    }
}
