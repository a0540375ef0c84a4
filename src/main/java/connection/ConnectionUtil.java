package connection;

import app.transport2.HttpTransport;
import app.transport2.TransportChannel;
import app.transport2.TransportConfig;
import device.AccessLevel;
import device.Connection;
import device.Device;
import device.DeviceManagerClient;
import device.DeviceStore;
import device.DiscoveryClient;
import device.Query;
import device.Route;
import device.Target;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import registrar.RegistrarService;
import registry.TransportRegistry;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Helpers of the device-link layer.
 */
public final class ConnectionUtil {

    /** This device, as the host of the layer describes it. */
    public static volatile Device localDevice;

    /** Service ids of the layer's own services, which are not offered to other devices. */
    public static final Set<String> reservedServiceIds = new CopyOnWriteArraySet<String>();

    /**
     * Compares uuids only, and is false when device, localDevice or its uuid is null. localDevice
     * is read once, so a concurrent change can't null it between the checks.
     */
    public static boolean isLocal(Device device) {
        Device local = localDevice;
        return device != null && local != null && local.uuid != null && local.uuid.equals(device.uuid);
    }

    public static boolean isReserved(String sid) {
        return reservedServiceIds.contains(sid);
    }

    public static String describe(Device device) {
        return device == null ? "null" : device.friendlyName + " (" + device.uuid + ")";
    }

    /** Trims a value read from outside; a value that changes is logged under tag. */
    public static String sanitize(String value, String tag) {
        // Null passes through without a log line.
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        // Logs only when trimming changed the value, and the log shows the trimmed text.
        if (!trimmed.equals(value)) {
            Log2.debug(tag, "Trimmed whitespace around " + trimmed, null);
        }
        return trimmed;
    }

    /** The sid of the DeviceManager service, which every device serves. */
    public static final String DEVICE_MANAGER_SID = "amzn.dmgr";

    /** The DeviceManager service of this device, the one that discovery advertises. */
    public static Target getLocalTarget() {
        return registrar.DeviceManagerService.description;
    }

    public static Device getLocalDevice() {
        return localDevice;
    }

    public static String getLocalUuid() {
        Device local = localDevice;
        return local == null ? null : local.uuid;
    }

    public static boolean isLocalDevice(Device device) {
        return isLocal(device);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** A device without routes can't be reached, so it is not checked. */
    public static boolean isDisabled(Device device) {
        // A null device counts as disabled too.
        return device == null || device.routeCount() == 0;
    }

    public static String describe(Connection callback) {
        // A callback without a service reads as "null@" followed by the device description.
        return callback == null ? "null" : (callback.service == null ? null : callback.service.sid) + "@" + describe(callback.device);
    }

    public static String describeRoutes(Device device) {
        return device == null ? "null" : String.valueOf(device.routes);
    }

    public static String deviceSummary(Device device) {
        return describe(device) + " " + describeRoutes(device);
    }

    /** Callback sids are made by the registrar with this prefix. */
    public static boolean isCallbackTarget(Target service) {
        return service != null && service.sid != null && service.sid.startsWith("wlink_cb_");
    }

    /** App data as given, trimmed; null stays null. */
    public static String withDefaults(String appData, String tag) {
        return sanitize(appData, tag);
    }

    /** The device whose view decides what of device is visible: the local one for itself. */
    public static Device selectDevice(Device device, Device local) {
        // A device matched by uuid to localDevice is swapped for the given local record, so the
        // local view decides what is visible.
        return isLocal(device) ? local : device;
    }

    /**
     * The access levels that a service of first grants to second: all of them on the same device,
     * ACCOUNT and FAMILY when the devices share an account or family hint.
     */
    public static int linkBetween(Device first, Device second) {
        // With either side null no level is granted. The same uuid gives -1, every bit set, so
        // only HIDDEN can still refuse. Otherwise, for example, a shared account hint with
        // different family hints yields just the ACCOUNT bit.
        if (first == null || second == null) {
            return 0;
        }
        if (first.uuid != null && first.uuid.equals(second.uuid)) {
            return -1;
        }
        int link = 0;
        // An empty or null hint on first never matches, even when second's hint is also empty.
        if (!isEmpty(first.accountHint) && first.accountHint.equals(second.accountHint)) {
            link |= AccessLevel.ACCOUNT.getValue();
        }
        if (!isEmpty(first.familyHint) && first.familyHint.equals(second.familyHint)) {
            link |= AccessLevel.FAMILY.getValue();
        }
        return link;
    }

    /**
     * A service with access level ALL (0) is offered over any link; a hidden one over none;
     * otherwise the link must grant one of its levels.
     */
    public static boolean supports(Target service, int link) {
        int level = service.accessLevel;
        // HIDDEN is tested first, so it wins even over the -1 link of a device to itself.
        if ((level & AccessLevel.HIDDEN.getValue()) != 0) {
            return false;
        }
        // Level 0 passes with link 0, so ALL services are visible even between unrelated devices.
        return level == 0 || (level & link) != 0;
    }

    /** Whether this device may see service of device. */
    public static boolean isVisible(Target service, Device device) {
        // While localDevice is null, linkBetween gives 0 and only level-0 services are visible.
        return supports(service, linkBetween(device, localDevice));
    }

    public static TProtocol createProtocol(String name, TTransport transport) {
        // Any name other than "cp" or "jp", including null and "bp", gets the binary protocol.
        if ("cp".equals(name)) {
            return new TCompactProtocol(transport);
        } else if ("jp".equals(name)) {
            return new TJSONProtocol(transport);
        }
        return new TBinaryProtocol(transport);
    }

    /**
     * A client of the registrar, connected when the registrar can be reached (in this process, the
     * registrar itself on the "cache" channel); its client is null otherwise. The caller closes it.
     */
    public static connection.ConnectionManager<DeviceStore, DiscoveryClient> createConnectionManager() {
        connection.ConnectionManager<DeviceStore, DiscoveryClient> manager = new connection.ConnectionManager<DeviceStore, DiscoveryClient>(RegistrarService.registrarDescription, new DiscoveryClient.Factory());
        try {
            // A failed connect is only logged: the manager is still returned and must still be
            // closed by the caller.
            manager.getClient();
        } catch (org.apache.thrift.TException e) {
            Log2.warn("ConnectionUtil", "Registrar not reachable", e);
        }
        return manager;
    }

    /** The local service of the query's sid on the query's device, as the registrar has it. */
    public static Target findService(Query query) {
        connection.ConnectionManager<DeviceStore, DiscoveryClient> manager = createConnectionManager();
        try {
            // Only the first match is used, and any failure gives null. The manager is closed on
            // every path.
            List<Target> services = manager.getClient().getFilteredServices(query);
            return services == null || services.isEmpty() ? null : services.get(0);
        } catch (Exception e) {
            Log2.warn("ConnectionUtil", "Can't look up " + query, e);
            return null;
        } finally {
            manager.close();
        }
    }

    /**
     * Opens a header transport to device's DeviceManager through its route on channel; null when
     * the device has no route there or the channel is not registered.
     */
    public static HttpTransport openDeviceManager(Device device, String channel, int timeoutMs) throws TTransportException {
        // device must not be null. Returns null when the device has no route on channel or the
        // channel is not registered.
        Map<String, Route> routes = device.routes;
        Route route = routes == null ? null : routes.get(channel);
        TransportChannel transportChannel = TransportRegistry.getInstance().getChannel(channel);
        if (route == null || transportChannel == null) {
            return null;
        }
        TransportConfig.Builder config = new TransportConfig.Builder();
        config.endpoint = route;
        config.timeout = timeoutMs;
        Target deviceManager = new Target();
        deviceManager.sid = DEVICE_MANAGER_SID;
        HttpTransport transport = new HttpTransport(transportChannel.createTransport(new TransportConfig(config)), deviceManager,
                localDevice, device, true, channel, null, false, null, 0, null, null, null);
        // The transport is opened before it is returned, and the caller owns it and must close it.
        transport.open();
        return transport;
    }

    /**
     * Checks that device answers on channel: asks its DeviceManager there for the device, which
     * must have the same uuid.
     */
    public static boolean verifyChannel(Device device, String channel, int timeoutMs) {
        HttpTransport transport = null;
        try {
            transport = openDeviceManager(device, channel, timeoutMs);
            if (transport == null) {
                return false;
            }
            TBinaryProtocol protocol = new TBinaryProtocol(transport);
            Device remote = new DeviceManagerClient(protocol, protocol).getFullDeviceInfo();
            // A mismatched uuid counts as a failed channel, and so does a null device.uuid: its
            // exception lands in the catch below.
            return remote != null && device.uuid.equals(remote.uuid);
        } catch (Exception e) {
            Log2.debug("ConnectionUtil", "Channel " + channel + " of " + describe(device) + " failed: " + e, null);
            return false;
        } finally {
            // The transport is closed whether the call succeeded, failed or threw.
            if (transport != null) {
                transport.close();
            }
        }
    }

    public static Device getLocalSource() {
        return localDevice;
    }

    public static String deviceToString(Device device) {
        return describe(device);
    }

    public static String deviceName(Device device) {
        // Null stands for the local device here, not an unknown one.
        return device == null ? "local" : describe(device);
    }

    public static boolean isSupportedProtocol(String name) {
        // These are the names createProtocol maps. Any other name would silently fall back to
        // binary there.
        return "bp".equals(name) || "cp".equals(name) || "jp".equals(name);
    }

    /** Callbacks get generated sids, so their connections are named after the default channel. */
    public static boolean usesDefaultChannel(Target service) {
        return isCallbackTarget(service);
    }

    /** The channels on which device has a route, comma-separated. */
    public static String buildRouteFlags(Device device) {
        // A device with an empty route map gives "", not null.
        if (device == null || device.routes == null) {
            return null;
        }
        StringBuilder flags = new StringBuilder();
        for (String channel : device.routes.keySet()) {
            // Order follows the map's key order. For example, routes on channels "a" and "b" give
            // "a,b".
            flags.append(flags.length() == 0 ? "" : ",").append(channel);
        }
        return flags.toString();
    }

    /**
     * Whether sid was made at run time (callbacks and other generated ids): such sids carry
     * "_"-separated parts, the layer's fixed sids do not.
     */
    public static boolean isDynamicSid(String sid) {
        // The index must be above 0, so a leading underscore alone does not count: "x_1" is
        // dynamic, "_x" is not.
        return sid != null && sid.indexOf('_') > 0;
    }

    /** The device the registrar knows by uuid; null when it knows none or can't be reached. */
    public static Device getDevice(String uuid) {
        connection.ConnectionManager<DeviceStore, DiscoveryClient> manager = createConnectionManager();
        try {
            // Any failure, including an unreachable registrar, gives null and is logged only at
            // debug level.
            return manager.getClient().getDevice(uuid);
        } catch (Exception e) {
            Log2.debug("ConnectionUtil", "No device " + uuid + ": " + e, null);
            return null;
        } finally {
            manager.close();
        }
    }

    /** A connected client of the registrar; the caller closes it. */
    public static connection.ConnectionManager<DeviceStore, DiscoveryClient> getRegistrar() throws org.apache.thrift.TException {
        connection.ConnectionManager<DeviceStore, DiscoveryClient> manager = createConnectionManager();
        // The manager from createConnectionManager may be unconnected. Calling getClient again
        // passes that failure on to the caller as a TException.
        manager.getClient();
        return manager;
    }
}
