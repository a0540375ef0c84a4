package exchange;

import app.transport2.HttpTransport;
import connection.ConnectionUtil;
import connection.Log2;
import device.Device;
import device.DeviceManagerClient;
import device.ServiceExchangeResult;
import device.Target;
import org.apache.thrift.protocol.TBinaryProtocol;
import registrar.DeviceRegistry;
import registrar.DeviceService;
import registrar.ExplorerCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Exchanges service lists with a remote device's DeviceManager: sends this device and its
 * services, and reports the remote device and the services it sent back to the explorer callback.
 */
public final class ServiceExchanger {

    /**
     * Passed to openDeviceManager for every exchange; 15000 ms is 15 seconds.
     */
    public static final int TIMEOUT_MS = 15000;

    /**
     * Exchanges over channel. Returns the remote side's device and services, or null when the
     * device can't be reached there.
     */
    public static ServiceExchangeResult exchangeServices(Device device, String channel, DeviceRegistry registry,
                                                         ExplorerCallback callback, DeviceService explorer, boolean force) {
        // A null channel returns before any connection is opened.
        if (channel == null) {
            return null;
        }
        HttpTransport transport = null;
        try {
            transport = ConnectionUtil.openDeviceManager(device, channel, TIMEOUT_MS);
            if (transport == null) {
                return null;
            }
            TBinaryProtocol protocol = new TBinaryProtocol(transport);
            List<Target> offered = new ArrayList<Target>();
            for (Target service : registry.targetsOf(ConnectionUtil.getLocalUuid())) {
                // callbacks are reached through the connections that carry them, not offered
                if (!ConnectionUtil.isCallbackTarget(service)) {
                    offered.add(service);
                }
            }
            ServiceExchangeResult own = new ServiceExchangeResult(ConnectionUtil.getLocalDevice(), offered);
            ServiceExchangeResult result = new DeviceManagerClient(protocol, protocol).exchangeDeviceServices(own, null);
            // A reply without a device counts as a failure, and no callback runs.
            if (result == null || result.device == null) {
                return null;
            }
            // The device is reported before its services, so the callback knows the device when
            // each service arrives.
            callback.onDeviceFound(explorer, result.device);
            if (result.services != null) {
                for (Target service : result.services) {
                    callback.onServiceAdded(explorer, service, result.device);
                }
            }
            return result;
        } catch (Exception e) {
            Log2.warn("ServiceExchanger", "Exchange with " + ConnectionUtil.describe(device) + " on " + channel + " failed", e);
            return null;
        } finally {
            // Once opened, the transport is closed on every path, including the null returns
            // inside the try.
            if (transport != null) {
                transport.close();
            }
        }
    }

    /** Exchanges over channel, as the mDNS explorer calls it. */
    public static ServiceExchangeResult exchangeServices(Device device, ExplorerCallback callback, String channel,
                                                         DeviceService explorer, DeviceRegistry registry) {
        // force is always false on this path.
        return exchangeServices(device, channel, registry, callback, explorer, false);
    }

    /** Exchanges again with a device that is known already, over the explorer's address family. */
    public static ServiceExchangeResult exchangeDevice(Device device, DeviceRegistry registry, ExplorerCallback callback,
                                                       DeviceService explorer, boolean force) {
        return exchangeServices(device, explorer.getAddressFamily(), registry, callback, explorer, force);
    }

    /**
     * For a device that advertises an unchanged hash: its services are those the registry holds
     * for it already, and only the device is asked for (its DeviceManager's device info). Null when
     * the registry holds no services for it or the device can't be reached, so the caller
     * exchanges in full.
     */
    public static ServiceExchangeResult exchangeServicesForHash(Device device, String hash, DeviceRegistry registry,
                                                                ExplorerCallback callback, DeviceService explorer, boolean force) {
        List<Target> known = registry.getServices(device.uuid);
        // With nothing held there is nothing to reuse, so null sends the caller to a full
        // exchange.
        if (known == null || known.isEmpty()) {
            return null;
        }
        HttpTransport transport = null;
        try {
            transport = ConnectionUtil.openDeviceManager(device, explorer.getAddressFamily(), TIMEOUT_MS);
            if (transport == null) {
                return null;
            }
            TBinaryProtocol protocol = new TBinaryProtocol(transport);
            Device remote = new DeviceManagerClient(protocol, protocol).getFullDeviceInfo();
            // A different uuid means another device answers at that address, so null sends the
            // caller to a full exchange.
            if (remote == null || !device.uuid.equals(remote.uuid)) {
                return null;
            }
            callback.onDeviceFound(explorer, remote);
            for (Target service : known) {
                callback.onServiceAdded(explorer, service, remote);
            }
            // A fresh list, so the result doesn't share the list the registry returned.
            return new ServiceExchangeResult(remote, new ArrayList<Target>(known));
        } catch (Exception e) {
            Log2.warn("ServiceExchanger", "Device info of " + ConnectionUtil.describe(device) + " for hash " + hash + " failed", e);
            return null;
        } finally {
            if (transport != null) {
                transport.close();
            }
        }
    }

    /** Exchanges over the explorer's own address family. */
    public static ServiceExchangeResult exchangeServicesByType(Device device, ExplorerCallback callback, String explorerType,
                                                               DeviceService explorer, DeviceRegistry registry) {
        return exchangeServices(device, explorer.getAddressFamily(), registry, callback, explorer, false);
    }
}
