// Stand-in for the tag runtime's container host as its resource loader uses it (Tag Manager, not
// served): the app's context, the container id, the disk store of its resources and the executor
// that the loading work runs on.
package app.measurement;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContainerHost {
    public final Context context;
    public final String containerId;
    public final ResourceStore store;
    public final Executor executor;

    public ContainerHost(Context context, String containerId, Executor executor) {
        this.context = context;
        this.containerId = containerId;
        this.store = new ResourceStore(context, containerId);
        this.executor = executor;
    }
}
