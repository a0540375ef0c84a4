package registrar;

import device.Target;

import java.util.ArrayList;

/**
 * The registrar's services for discovery; getUpdate() gives a copy of them.
 */
public final class Store {
    /**
     * Guarded by the Store's monitor in clear and getUpdate.
     */
    public final ArrayList<Target> services = new ArrayList<Target>();

    public synchronized void clear() {
        services.clear();
    }

    public synchronized ServiceUpdate getUpdate() {
        return new ServiceUpdate(new ArrayList<Target>(services));
    }
}
