// Stand-in for play-services-tasks' executors holder (served, but package-private).
package async;

public final class JobExecutors {
    public static final DirectExecutor direct = new DirectExecutor();

    private JobExecutors() {
    }
}
