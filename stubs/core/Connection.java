// Stand-in for the Firebase measurement upload core's database component (measurement internals,
// not reachable through the served library's public API): it counts itself initialized and is
// prepared before uploads start.
package core;

public final class Connection {
    public final AppService service;
    public boolean prepared;

    public Connection(AppService service) {
        this.service = service;
    }

    public void initialize() {
        service.componentsInitialized++;
    }

    public void prepare() {
        prepared = true;
    }
}
