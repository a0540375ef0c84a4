// Stand-in for play-services-tasks' direct executor (served, but package-private): runs on the
// calling thread.
package async;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
