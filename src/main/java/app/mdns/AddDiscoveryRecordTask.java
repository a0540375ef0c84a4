package app.mdns;

import connection.Log2;
import device.Target;

/**
 * Advertises the record of the target (the local DeviceManager) anew; a null target withdraws it.
 */
public final class AddDiscoveryRecordTask implements Runnable {

    public final JmdnsManager manager;
    public final Target target;

    public AddDiscoveryRecordTask(JmdnsManager manager, Target target) {
        this.manager = manager;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            manager.advertise(target);
        } catch (Exception e) {
            // Failures are only logged. Since advertise withdraws the old record first, no record
            // may be advertised until the next run.
            Log2.error("JmdnsManager", "Failed to advertise " + target, e);
        }
    }
}
