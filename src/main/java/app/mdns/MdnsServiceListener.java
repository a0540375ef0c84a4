/*
 * Receives jmDNS add, remove and resolve callbacks and drops names that are null or contain the
 * local device's uuid. Everything else is delegated to one MdnsServiceManager, which owns the
 * record cache and results that all three callbacks share. An added name either leads straight to
 * a service exchange for an already known device or queues a resolve request. A resolved name is
 * processed on a background thread, and the resolving set keeps one name from being processed
 * twice at the same time.
 */
package app.mdns;


import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import connection.ConnectionUtil;
import connection.Log2;
import connection.ThreadUtils;
import device.Device;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;
import exchange.ServiceExchanger;
import registrar.DeviceService;
import registrar.ExplorerCallback;

public final class MdnsServiceListener implements ServiceListener {

    public final MdnsServiceManager manager;
    public final Object lock;
    /**
     * Names whose resolution is in progress. Membership is checked and updated under lock so that
     * two resolve events for one name cannot both start work.
     */
    public final Set<String> resolving;


    public MdnsServiceListener(DeviceService service,
                               JmdnsManager manager,
                               ExplorerCallback discoveryConfig) {
        this.lock = new Object();
        this.resolving = Collections.synchronizedSet(new HashSet<>());
        this.manager = new MdnsServiceManager(service, manager, discoveryConfig);
    }

    /**
     * Returns true only for a non-null name that does not contain the local uuid anywhere; for the
     * other two cases it logs the reason.
     */
    public static boolean isRemoteService(String serviceName) {
        String str = null;
        if (serviceName == null) {
            str = "Service name is null.";
        } else if (serviceName.contains(ConnectionUtil.getLocalUuid())) {
            str = "Local device found, skip";
        } else {
            return true;
        }
        Log2.debug("JmdnsServiceListener", str, null);
        return false;
    }

    @Override
    public final void serviceAdded(final ServiceEvent event) {
        final String name = event.getName();
        Log2.debug("JmdnsServiceListener",
                String.format("Service Added: Service Name: %s ", name), null);
        if (isRemoteService(name)) {
            String type = event.getType();
            // The subtype is only passed along to ResolveServiceTask, which uses it for logging.
            final String serviceTypeLabel = event
                    .getInfo().getSubtype();
            try {
                MdnsServiceManager mgr = manager;
                // processAdded returns a device only when the cached record matches the new name
                // exactly and is complete, and the device is already in the store. That device is
                // exchanged without resolving. Any other case returns null and queues a resolve
                // request, which later arrives as serviceResolved.
                Device device = mgr.processAdded(name);
                if (device != null) {
                    ServiceExchanger.exchangeDevice(device, mgr.discoveryStore,
                            mgr.discoveryConfig, mgr.explorer, true);
                } else {
                    ThreadUtils.execute(new ResolveServiceTask(mgr.jmdnsManager, type, name,
                            serviceTypeLabel), "JmdnsManager_resolve");
                }
            } catch (IllegalArgumentException e) {
                Log2.error("JmdnsServiceManager", "Invalid service", e);
            }
        }
    }

    @Override
    public final void serviceRemoved(ServiceEvent event) {
        final String name = event.getName();
        Log2.debug("JmdnsServiceListener",
                String.format("Service Removed: Service Name: %s Service Type:  %s", name,
                        event.getType()),
                null);
        if (isRemoteService(name)) {
            MdnsServiceManager mgr = manager;
            MdnsRecord record = mgr.recordCache.getRecord(name);
            StringBuilder parts;
            if (record == null) {
                parts = new StringBuilder(
                        "Service already removed, no record found. ServiceName: ");
            } else {
                final var uuid = record.getUuid();
                // When the device is found, the method returns without the error log. The cached
                // result is dropped only when the record's service id equals the local target's
                // sid.
                var device = mgr.discoveryStore.lookup(uuid, true);
                if (device != null) {
                    String serviceId2 = record.getServiceId();
                    if (ConnectionUtil.getLocalTarget().sid.equals(
                            serviceId2)) {
                        Log2.debug("JmdnsServiceManager", "Not propagating loss of " + device.uuid,
                                null);
                        mgr.results.remove(device.uuid);
                    }
                    return;
                }
                parts = new StringBuilder(
                        "Device not found. Service Name: ");
            }
            Log2.error("JmdnsServiceManager", parts.append(name).toString(), null);
        }
    }

    @Override
    public final void serviceResolved(final ServiceEvent event) {
        final String name = event.getName();
        Log2.debug("JmdnsServiceListener", String.format(
                "Service Resolved: Service Name: %s Service Type:  %s", new Object[]{
                        name, event.getType()}), null);
        if (isRemoteService(name)) {
            if (manager.recordCache.getRecord(name) != null) {
                // The record is fetched a second time, so the null check covers one removed
                // between the two lookups. A completed record is not resolved again.
                MdnsRecord record = manager.recordCache.getRecord(name);
                if (record == null || record.isCompleted()) {
                    Log2.debug("JmdnsServiceListener", "Service already resolved", null);
                    return;
                }
            } else {
                Log2.debug("JmdnsServiceListener",
                        "Service record not exists", null);
                boolean ret = false;
                // A name resolved before any add event is parsed and cached with state 3, so
                // processResolved does a full exchange for it. An unparsable name stops here.
                MdnsRecord record = MdnsRecord.parse(name);
                if (record == null) {
                    Log2.warn("JmdnsServiceManager",
                            String.format("Could not create a mdns record. Service Name:", name), null);
                } else {
                    record.state = 3;
                    manager.recordCache.addRecord(record);
                    Log2.debug("JmdnsServiceManager",
                            String.format("Added new mdns record. Service Name:", name), null);
                    ret = true;
                }
                if (!ret) {
                    Log2.debug("JmdnsServiceListener",
                            "Service cannot be added during resolved",
                            null);
                    return;
                }
            }
            synchronized (this.lock) {
                if (this.resolving.contains(name)) {
                    return;
                }
                this.resolving.add(name);
            }
            String tag = "JmDNS_resolve_" + name;
            // The finally block removes the name even when processResolved throws, so a later
            // resolve event for the same name can run again.
            ThreadUtils.submit(new Runnable() {
                                 @Override
                                 public final void run() {
                                     try {
                                         manager.processResolved(event);
                                     } catch (Exception e) {
                                         Log2.error("JmdnsServiceListener",
                                                 "Failed resolving service", e);
                                     } finally {
                                         synchronized (lock) {
                                             resolving.remove(name);
                                         }
                                     }
                                 }


                             }, tag);
        }
    }
}
