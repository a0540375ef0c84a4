// Stand-in for the Tag Manager v4 container manager (Tag Manager, not served), the host of
// Action's preview job: state 2 while initializing (a preview waits in the pending list), the
// container in use, the preview settings and the service connection; loading a container counts
// the loads.
package measurement;

import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import tasks.Action;

public final class ContainerManager {
    public final Object lock = new Object();
    public final List<Runnable> pending = new ArrayList<>();
    public final PreviewHandler previewHandler = new PreviewHandler();
    public final PlaybackUpdateListener serviceConnection = new PlaybackUpdateListener();
    public final Executor executor;
    public String containerId;
    public int state = 1;
    public boolean initialized;
    public int loads;

    public ContainerManager(Executor executor) {
        this.executor = executor;
    }

    public void preview(Uri uri) {
        executor.execute(new Action(this, 3, uri));
    }

    public Pair<String, Integer> getContainer() {
        return new Pair<>(containerId, state);
    }

    public void loadContainer() {
        loads++;
    }
}
