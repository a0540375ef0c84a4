/*
 * The DeviceManager service: answers other devices with this device and the local services they
 * may use, and feeds the devices and services they report to the registrar's discovery manager
 * once per explorer of each of the device's route channels. Its per-device lookups read
 * ConnectionUtil's local device at each call, and its service lookups read the registrar's lists
 * and RegistrarStore.instance. Reports of found and lost services go through explorersOf, so a
 * device whose routes are null gives no reports at all.
 */
package registrar;

import connection.ConnectionUtil;
import device.AccessLevel;
import device.Connection;
import device.Device;
import device.RemoteDeviceService;
import device.RpcDispatcher;
import device.ServiceExchangeResult;
import device.Target;
import device.UserInfo;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import platform.AbstractService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The DeviceManager service of this device: tells other devices what this device is and which of
 * its services they may use, and takes the devices and services they report into the registrar.
 * Served by RpcDispatcher kind 0.
 */
public final class DeviceManagerService extends AbstractService implements RemoteDeviceService {

    /**
     * The description returned by defaultTarget: the DeviceManager sid, with every access level
     * allowed.
     */
    public static final Target description = new Target(ConnectionUtil.DEVICE_MANAGER_SID, AccessLevel.ALL.getValue(), (short) 2);

    public final RegistrarService registrar;
    /**
     * Listeners are held in a copy-on-write set, so adding and removing them can run alongside a
     * walk over the set.
     */
    public final Set<Connection> userListeners = new CopyOnWriteArraySet<Connection>();

    public DeviceManagerService(RegistrarService registrar) {
        this.registrar = registrar;
    }

    public Device getFullDeviceInfo() {
        return new Device(ConnectionUtil.getLocalDevice());
    }

    /** The local services another device may see: none that is local-only, hidden or a callback. */
    public ServiceExchangeResult getDeviceServices() {
        Device local = ConnectionUtil.getLocalDevice();
        List<Target> offered = new ArrayList<Target>();
        for (Target service : registrar.listTargets(local)) {
            // Both bits are in one mask, so a service is held back when either LOCAL or HIDDEN is
            // set; a service with only LOCAL set ANDs to a non-zero value and is skipped.
            int hidden = AccessLevel.LOCAL.getValue() | AccessLevel.HIDDEN.getValue();
            if ((service.accessLevel & hidden) == 0 && !ConnectionUtil.isCallbackTarget(service)) {
                offered.add(service);
            }
        }
        // The answer pairs the offered services with a new Device built from the local one.
        return new ServiceExchangeResult(new Device(local), offered);
    }

    /** Takes the caller's device and services as found, and answers with this device's. */
    public ServiceExchangeResult exchangeDeviceServices(ServiceExchangeResult theirs, String userId) throws TException {
        // A null exchange, or one without a device, records nothing, but the caller still gets
        // this device's services back.
        if (theirs != null && theirs.device != null) {
            notifyRemoteServicesFound(theirs.device, theirs.services, null);
        }
        // The answer is computed after the caller's services are recorded, though it lists only
        // local services.
        return getDeviceServices();
    }

    public ServiceExchangeResult getDeviceServicesBySid(String sid) {
        ServiceExchangeResult all = getDeviceServices();
        List<Target> matching = new ArrayList<Target>();
        for (Target service : all.services) {
            if (service.sid.equals(sid)) {
                matching.add(service);
            }
        }
        // With no offered service of that sid, the answer is null, not an empty result.
        return matching.isEmpty() ? null : new ServiceExchangeResult(all.device, matching);
    }

    /** The device and its services come into the registrar for each explorer of its routes' channels. */
    public void notifyRemoteServicesFound(Device device, List<Target> services, String hash) throws TException {
        // Each explorer learns of the device first and then of each service, so onServiceAdded
        // always follows onDeviceFound for the same explorer.
        for (DeviceService explorer : explorersOf(device)) {
            registrar.discoveryManager.onDeviceFound(explorer, device);
            // With a null service list, the device is still reported as found.
            if (services != null) {
                for (Target service : services) {
                    registrar.discoveryManager.onServiceAdded(explorer, service, device);
                }
            }
        }
    }

    public void notifyRemoteServicesLost(Device device, List<Target> services, String hash) throws TException {
        // A loss report without services does nothing; the device itself is never reported lost
        // here.
        if (services == null) {
            return;
        }
        for (DeviceService explorer : explorersOf(device)) {
            for (Target service : services) {
                registrar.discoveryManager.onServiceLost(explorer, service, device);
            }
        }
    }

    public Connection getDataExporterFor(String sid) {
        RegistrarStore store = RegistrarStore.instance;
        // Before any RegistrarStore is installed, no exporter is found and the answer is null.
        Target exporter = store == null ? null : store.exporterByProvider.get(sid);
        // The exporter is returned as a connection on the local device.
        return exporter == null ? null : new Connection(exporter, ConnectionUtil.getLocalDevice());
    }

    public Target getLocalService(String sid) {
        return registrar.registeredServices.get(sid);
    }

    public void registerUserListener(Connection listener, boolean sync) {
        userListeners.add(listener);
    }

    public void deregisterUserListener(Connection listener) {
        userListeners.remove(listener);
    }

    /** The user of this device is its account. */
    public UserInfo getCurrentUserInfo(boolean sync) {
        UserInfo user = new UserInfo();
        // The user id is the local device's accountHint, and no other field is set.
        user.id = ConnectionUtil.getLocalDevice().accountHint;
        return user;
    }

    private static List<DeviceService> explorersOf(Device device) {
        List<DeviceService> explorers = new ArrayList<DeviceService>();
        // Each channel key of the routes selects the explorers of that type; a device with null
        // routes yields an empty list.
        if (device.routes != null) {
            for (String channel : device.routes.keySet()) {
                explorers.addAll(DiscoveryManager.getExplorersByType(channel));
            }
        }
        return explorers;
    }

    public void start() {
    }

    public void stop() {
    }

    public void flush() {
    }

    public Target defaultTarget() {
        return description;
    }

    public Class<?>[] listenerTypes() {
        // An empty array, so no listener callbacks are tied to this service.
        return new Class<?>[0];
    }

    public Object owner() {
        return this;
    }

    public TProcessor factory() {
        // A new dispatcher is built over this service on each call.
        return new RpcDispatcher(this, 0);
    }
}
