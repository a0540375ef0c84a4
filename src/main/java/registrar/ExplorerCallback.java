package registrar;

import device.Device;
import device.Target;

/**
 * What an explorer reports to: devices and services it finds, and requests to announce the
 * discovery records again. DiscoveryManager implements it.
 */
public interface ExplorerCallback {
    boolean onDeviceFound(DeviceService explorer, Device device);

    /**
     * Called once per service; DeviceManagerService calls it after onDeviceFound for the same
     * explorer.
     */
    void onServiceAdded(DeviceService explorer, Target service, Device device);

    void reAnnounceDiscoveryRecords(boolean includingUuid);
}
