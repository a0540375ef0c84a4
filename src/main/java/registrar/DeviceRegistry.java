package registrar;

import connection.ConnectionUtil;
import device.Device;
import device.Target;
import org.apache.thrift.TException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices the registrar knows, by uuid, each as a DeviceServicesRecord of the explorers that
 * see it and its services. The local device's record is there from the start. Callers lock on
 * the registry while they walk its map.
 */
public final class DeviceRegistry {

    /** Orders services by sid. */
    public static final Comparator<Target> serviceComparator = new Comparator<Target>() {
        // String.valueOf turns a null sid into the text "null", so it sorts as that text instead
        // of throwing.
        public int compare(Target first, Target second) {
            return String.valueOf(first.sid).compareTo(String.valueOf(second.sid));
        }
    };

    /**
     * A raw map of uuid to DeviceServicesRecord, so every read casts.
     */
    public final HashMap devices = new HashMap();
    /** The same map as devices. */
    public final HashMap entries = devices;

    public DeviceRegistry() {
        Device local = ConnectionUtil.localDevice;
        if (local != null) {
            // The local record is made only when the local device is set before the registry is
            // built.
            devices.put(local.uuid, new DeviceServicesRecord(null, local));
        }
    }

    /**
     * entry, getRecord and getDevice(uuid) are the same lookup.
     */
    public synchronized DeviceServicesRecord entry(String uuid) {
        return (DeviceServicesRecord) devices.get(uuid);
    }

    public synchronized DeviceServicesRecord getRecord(String uuid) {
        return (DeviceServicesRecord) devices.get(uuid);
    }

    public synchronized DeviceServicesRecord getDevice(String uuid) {
        return (DeviceServicesRecord) devices.get(uuid);
    }

    /**
     * The device as its record builds it; with enabledOnly, null when no explorer sees it any
     * more. An unknown uuid gives null; a blank one throws.
     */
    public synchronized Device find(String uuid, boolean enabledOnly) throws TException {
        // Blank means null or empty. A uuid of spaces passes this check and finds nothing.
        if (uuid == null || uuid.length() == 0) {
            throw new TException("Invalid uuid=" + uuid);
        }
        DeviceServicesRecord record = (DeviceServicesRecord) devices.get(uuid);
        return record == null ? null : record.getRecordIfEnabled(enabledOnly);
    }

    public synchronized Device getDevice(String uuid, boolean enabledOnly) throws TException {
        return find(uuid, enabledOnly);
    }

    /** As getDevice, with null for a blank uuid. */
    public synchronized Device lookup(String uuid, boolean enabledOnly) {
        DeviceServicesRecord record = uuid == null ? null : (DeviceServicesRecord) devices.get(uuid);
        return record == null ? null : record.getRecordIfEnabled(enabledOnly);
    }

    /**
     * Not synchronized: the caller holds the registry lock while it walks the entries. Gives null
     * when no explorer sees the device.
     */
    public Device deviceOf(Map.Entry entry) {
        return ((DeviceServicesRecord) entry.getValue()).getRecordIfEnabled(true);
    }

    public Device toDevice(Map.Entry entry) {
        return deviceOf(entry);
    }

    /** The services registered on the local device. */
    public synchronized ArrayList listDevices() {
        // Empty when the local device has no record.
        DeviceServicesRecord local = (DeviceServicesRecord) devices.get(ConnectionUtil.getLocalUuid());
        return local == null ? new ArrayList() : local.getAllServices();
    }

    /** The services of the device that this device may see; empty for an unknown uuid. */
    public synchronized List<Target> targetsOf(String uuid) {
        DeviceServicesRecord record = (DeviceServicesRecord) devices.get(uuid);
        return record == null ? new ArrayList<Target>() : (List<Target>) record.getVisibleServices();
    }

    /**
     * Unlike targetsOf, this gives null for an unknown uuid and returns every service, visible or
     * not.
     */
    public synchronized List<Target> getServices(String uuid) {
        DeviceServicesRecord record = (DeviceServicesRecord) devices.get(uuid);
        return record == null ? null : (List<Target>) record.getAllServices();
    }

    /** Adds the device or merges what explorer reports of it; true when the registry changed. */
    public synchronized boolean addDevice(DeviceService explorer, Device device) {
        DeviceServicesRecord record = (DeviceServicesRecord) devices.get(device.uuid);
        if (record == null) {
            // A new record starts with no explorer and then takes the update. Its result is
            // ignored, since a new device is a change anyway.
            record = new DeviceServicesRecord(null, device);
            devices.put(device.uuid, record);
            record.applyUpdate(explorer, device);
            return true;
        }
        return record.applyUpdate(explorer, device);
    }

    /** Adds or replaces the service on the device's record; a device not yet known gets one. */
    public synchronized boolean addService(Target service, Device device) {
        DeviceServicesRecord record = (DeviceServicesRecord) devices.get(device.uuid);
        if (record == null) {
            // The record is built from the service and device together, and this counts as a
            // change.
            record = new DeviceServicesRecord(service, device);
            devices.put(device.uuid, record);
            return true;
        }
        return record.addService(service);
    }

    /** A hash of the local device's services, which changes when they change. */
    public synchronized String version() {
        // Sorted so the hash does not depend on the order in which services were added. For
        // example, services added as b then a hash as a then b.
        List<Target> services = new ArrayList<Target>(listDevices());
        Collections.sort(services, serviceComparator);
        // A negative hash gives eight hex digits; for example, -1 gives ffffffff.
        return Integer.toHexString(services.hashCode());
    }

    /** The services in sid order, one per sid. */
    public static List<Target> mergeTargets(Device device, List<Target> services) {
        List<Target> merged = new ArrayList<Target>();
        if (services == null) {
            return merged;
        }
        // Sorting a copy keeps the caller's list in its own order. The device argument is unused.
        List<Target> sorted = new ArrayList<Target>(services);
        Collections.sort(sorted, serviceComparator);
        for (Target service : sorted) {
            // Equal sids sit next to each other after the sort, which is stable, so the earliest
            // of each run in services is kept. For example, [b, a1, a2] gives [a1, b].
            if (merged.isEmpty() || !String.valueOf(merged.get(merged.size() - 1).sid).equals(service.sid)) {
                merged.add(service);
            }
        }
        return merged;
    }
}
