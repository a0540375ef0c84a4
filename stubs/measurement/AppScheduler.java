// Stand-in for the owner of a Firebase measurement delayed job (measurement internals, not
// reachable through the served library's public API): its worker.
package measurement;

public final class AppScheduler {
    public final Scheduler scheduler;

    public AppScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void verifyState() {
    }

    public Scheduler getScheduler() {
        return scheduler;
    }
}
