package registrar;

import connection.ConnectionUtil;
import device.Device;
import device.Target;

import java.util.List;

/**
 * Applies the discovery records' updates to the registrar: the local device as it changed, and
 * the records announced for it, which are services of the local device.
 */
public final class ConnectionHelper implements UpdateProvider {
    public final RegistrarService registrar;
    public final CallbackConnectionCache callbacks;

    public ConnectionHelper(RegistrarService registrar, CallbackConnectionCache callbacks) {
        this.registrar = registrar;
        this.callbacks = callbacks;
    }

    public void updateLocalDevice(Device device) {
        // Set before the registry lock and whether or not a record exists, so readers of the local
        // device see the new one.
        ConnectionUtil.localDevice = device;
        DeviceRegistry registry = registrar.deviceStore;
        synchronized (registry) {
            DeviceServicesRecord record = registry.entry(device.uuid);
            if (record != null) {
                // As in DeviceServicesRecord's constructor, the base record keeps no routes.
                Device base = new Device(device);
                base.routes = null;
                record.baseRecord = base;
            }
        }
    }

    public void addDiscoveryRecords(List<Target> records) {
        Device local = ConnectionUtil.getLocalDevice();
        for (Target record : records) {
            // Each record becomes a service of the local device, with one registry lock taken per
            // record.
            registrar.deviceStore.addService(record, local);
        }
    }
}
