package registrar;

import device.Device;
import device.Target;

import java.util.List;

/**
 * Takes the updates of the discovery records: a changed local device and the records to announce.
 */
public interface UpdateProvider {
    void updateLocalDevice(Device device);

    /**
     * ConnectionHelper adds each record as a service of the local device.
     */
    void addDiscoveryRecords(List<Target> records);
}
