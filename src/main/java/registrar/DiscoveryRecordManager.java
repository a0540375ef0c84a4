package registrar;

import connection.ConnectionUtil;
import connection.Log2;
import device.Device;
import device.Route;
import device.ServiceExchangeResult;
import device.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The discovery records: the services this device announces (by sid), the devices whose services
 * were exchanged (the cache behind getConnectionInfo2), and the channels on which discovery is
 * off. Its lock guards all of them.
 */
public final class DiscoveryRecordManager {

    public static final class RecordMap {
        public final HashMap<String, Target> records = new HashMap<String, Target>();

        /**
         * A copy, so it can be walked after the records change.
         */
        public ArrayList getAll() {
            return new ArrayList<Target>(records.values());
        }
    }

    public static final class DeviceCache {
        public static final class Entry {
            public final Device device;

            public Entry(Device device) {
                this.device = device;
            }
        }

        /**
         * The cache has its own lock, which refresh takes while already inside the manager's lock.
         */
        public final Object lock = new Object();
        public final HashMap<String, Entry> entries = new HashMap<String, Entry>();
    }

    public final Object lock = new Object();
    public final UpdateProvider registrar;
    public final RecordMap recordMap = new RecordMap();
    public final DeviceCache cache = new DeviceCache();
    public final HashSet<String> disabledChannels = new HashSet<String>();
    /**
     * Guarded by lock. Null when there was no local device at initialize.
     */
    public String lastAccountHint;

    public DiscoveryRecordManager(UpdateProvider registrar) {
        this.registrar = registrar;
    }

    /** Takes the local device's account as the current one. */
    public void initialize() {
        synchronized (lock) {
            Device local = ConnectionUtil.getLocalDevice();
            lastAccountHint = local == null ? null : local.accountHint;
        }
    }

    /** Drops the cached devices that are reachable only on disabled channels. The caller holds lock. */
    public void refresh() {
        synchronized (cache.lock) {
            Iterator<Map.Entry<String, DeviceCache.Entry>> iterator = cache.entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map<String, Route> routes = iterator.next().getValue().device.routes;
                // A device without routes is kept, and so is one with any route on an enabled
                // channel. For example, routes {inet, cache} with only inet disabled stay cached.
                if (routes != null && !routes.isEmpty() && disabledChannels.containsAll(routes.keySet())) {
                    iterator.remove();
                }
            }
        }
    }

    /** A changed exchange result from explorer is cached as any exchange is. */
    public void publish(DeviceService explorer, ServiceExchangeResult result) {
        // An explorer that is not a ProxyExplorer is passed as null, as if the device were found
        // directly.
        onServicesExchanged(explorer instanceof ProxyExplorer ? (ProxyExplorer) explorer : null, result);
    }

    /** Caches the device whose services were exchanged, through proxy when one found it. */
    public void onServicesExchanged(ProxyExplorer proxy, ServiceExchangeResult result) {
        // A result without a device or a uuid has no cache key, so it is dropped.
        if (result.device == null || result.device.uuid == null) {
            return;
        }
        Log2.debug("DiscoveryRecordManager", "services exchanged with " + ConnectionUtil.describe(result.device)
                + (proxy == null ? "" : " through " + proxy.getExplorerType()), null);
        synchronized (cache.lock) {
            // A later exchange with the same uuid replaces the earlier entry.
            cache.entries.put(result.device.uuid, new DeviceCache.Entry(new Device(result.device)));
        }
    }
}
