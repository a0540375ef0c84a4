// Stand-in for the Firebase measurement upload core's upload scheduler (measurement internals, not
// reachable through the served library's public API): it counts itself initialized and keeps the
// time uploads were first set up.
package core;

public final class BatchUploader {
    public final AppService service;
    public final Timer timer = new Timer();

    public BatchUploader(AppService service) {
        this.service = service;
    }

    public void initialize() {
        service.componentsInitialized++;
    }
}
