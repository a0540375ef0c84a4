// Stand-in for the measurement service's entry of work for the upload core (measurement internals,
// not reachable through the served library's public API), the host of Action's packet job.
package core;

import tasks.Action;

public final class PacketHandler {
    public final AppService appService;

    public PacketHandler(AppService appService) {
        this.appService = appService;
    }

    public void handle(Packet packet) {
        appService.worker.execute(new Action(this, 4, packet));
    }
}
