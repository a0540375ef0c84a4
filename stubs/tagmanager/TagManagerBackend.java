// Stand-in for the Tag Manager v5 backend (Tag Manager, not served), the host of BiTaskRunnable's
// emit job: an event of the app goes to every loaded container.
package tagmanager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import app.measurement.MeasurementEvent;
import cast.BiTaskRunnable;

public final class TagManagerBackend {
    public final Map<String, ContainerLoader> containers = new LinkedHashMap<>();
    public final Executor executor;

    public TagManagerBackend(Executor executor) {
        this.executor = executor;
    }

    public void emit(MeasurementEvent event) {
        executor.execute(new BiTaskRunnable(this, 1, event));
    }
}
