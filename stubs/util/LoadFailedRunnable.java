// Stand-in for the Tag Manager v5 runtime's job after a failed container load (Tag Manager, not
// served): the runtime is marked failed (state 3) and the events that waited go through the event
// job, which forwards the passthrough ones and drops the rest.
package util;

import java.util.ArrayList;

import app.connection.DispatchRunnable;
import app.measurement.MeasurementEvent;
import tagmanager.ContainerLoader;

public final class LoadFailedRunnable implements Runnable {
    public final ContainerLoader loader;

    public LoadFailedRunnable(ContainerLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.state = 3;
        ArrayList<MeasurementEvent> pending = loader.pendingEvents;
        loader.pendingEvents = null;
        if (pending != null) {
            for (MeasurementEvent event : pending) {
                new DispatchRunnable(loader, 1, event).run();
            }
        }
    }
}
