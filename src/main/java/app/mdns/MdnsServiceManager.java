/*
 * Tracks discovered mDNS services in two places: a RecordCache keyed by full service name, and the
 * last ServiceExchangeResult per device uuid. processAdded compares a newly announced name with
 * the cached record for the same service id and uuid. It either returns a device already in the
 * store or caches the new record with state 3 (full service exchange) or 2 (services may be looked
 * up by hash). processResolved builds a Device and a Target from the jmDNS info and its TXT
 * properties and rejects any that fail validation. It then runs the exchange chosen by the
 * record's state, marks the record completed, resets its state to 1, and publishes the result only
 * when it differs from the previous one for that uuid.
 */
package app.mdns;

import android.database.Cursor;

import util.EnumFlags;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import core.AppState;
import connection.ConnectionUtil;
import connection.Log2;
import database.DatabaseHolder;
import device.AccessLevel;
import device.Device;
import device.Route;
import device.ServiceExchangeResult;
import device.Target;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import exchange.ServiceExchanger;
import explorer.ExplorerRegistry;
import provider.HashServicesProvider;
import registrar.DeviceRegistry;
import registrar.DeviceService;
import registrar.ExplorerCallback;
import registrar.DiscoveryManager;
import route.RouteFactory;
import serviceinfo.ServiceInfoAdapter;
import app.transport.RecyclerUtils;
import registry.TransportRegistry;
import util.ValueUtils;

public final class MdnsServiceManager {

    public final DeviceService explorer;
    public final JmdnsManager jmdnsManager;
    public final ExplorerCallback discoveryConfig;
    public final RecordCache recordCache;
    /**
     * Maps a device uuid to its last ServiceExchangeResult, so an unchanged result is not
     * published twice. clearCache empties it, and the listener removes single entries.
     */
    public final HashMap results;
    public final DeviceRegistry discoveryStore;

    public MdnsServiceManager(DeviceService explorer, JmdnsManager jmdnsManager,
                              ExplorerCallback discoveryConfig) {
        this.results = new HashMap();
        this.explorer = explorer;
        this.jmdnsManager = jmdnsManager;
        this.discoveryConfig = discoveryConfig;
        // The callback must be a DiscoveryManager; any other ExplorerCallback fails with
        // ClassCastException here.
        this.discoveryStore = ((DiscoveryManager) discoveryConfig).deviceRegistry;
        this.recordCache = new RecordCache(0);
    }

    public final synchronized void clearCache() {
        Log2.info("JmdnsServiceManager",
                "clearCacheForDiscoveryManager2()", null);
        this.results.clear();
    }

    /**
     * Returns a device only for a known, complete record whose hash and sequence are unchanged and
     * whose device is in the store. Every other path caches the new record with a state and
     * returns null.
     */
    public final Device processAdded(String serviceName) {
        String prefix = "processServiceAdded " + serviceName;
        Object discoveryRecord = MdnsRecord.parse(
                serviceName);
        if (discoveryRecord == null) {
            throw new IllegalArgumentException(String.format(
                    "Could not create a mdns record. Service Name:", serviceName));
        }
        MdnsRecord existingRecord;
        synchronized (recordCache) {
            // Matching is by service id and uuid rather than by full name, so an older name for
            // the same service with a different hash or sequence is still found.
            existingRecord = recordCache.findRecord(
                    ((MdnsRecord) discoveryRecord).getServiceId(),
                    ((MdnsRecord) discoveryRecord).getUuid());
        }

        final int state;
        if (existingRecord != null) {
            boolean complete = ((MdnsRecord) existingRecord)
                    .isCompleted();
            boolean sameHash = ((MdnsRecord) existingRecord).getHash()
                    .equals(((MdnsRecord) discoveryRecord).getHash());
            boolean equalSequence = ((MdnsRecord) discoveryRecord).getSequence() ==
                    ((MdnsRecord) existingRecord).getSequence();
            // Whether the services for this hash are already stored
            boolean isAvailable = false;
            // isAvailable becomes true only if the hashservices table holds a non-empty hash equal
            // to the new one. A missing registry, a missing database holder or a failed query
            // leaves it false.
            TransportRegistry registry = ExplorerRegistry.getTransportRegistry();
            if (registry != null) {
                DatabaseHolder holder = registry.getProvider(HashServicesProvider.class)
                        .getDatabaseHolder();
                if (holder != null) {
                    Cursor cursor = null;
                    try {
                        cursor = holder.database.query("hashservices", new String[]{"hash"},
                                "hash=?", new String[]{((MdnsRecord) discoveryRecord).getHash()},
                                null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            isAvailable = !ValueUtils.isEmpty(cursor.getString(0));
                        }
                    } catch (Exception e) {
                        Log2.warn("AndroidHashServicesProvider", "Fail to query database", e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    Log2.debug("DiscoveryStore", "hash service provider doesn't exist", null);
                }
            }
            // For example, a cached complete "s:u:h1:4" followed by "s:u:h2:5" differs in hash, so
            // it is replaced with state 2 if h2 is stored and state 3 otherwise. "s:u:h1:5" with
            // the same hash differs only in sequence and gets state 3 whatever the table holds.
            if (!complete || !sameHash) {
                Log2.debug("JmdnsServiceManager", prefix + " Known record, complete=" +
                        complete + " sameHash=" + sameHash, null);
                this.recordCache.replaceRecord(
                        ((MdnsRecord) existingRecord),
                        ((MdnsRecord) discoveryRecord));
                if (isAvailable) {
                    state = 2;
                } else {
                    state = 3;
                }
            } else if (!equalSequence) {
                StringBuilder parts = RecyclerUtils.newStringBuilder(prefix)
                        .append(" Known record, different sequence.");
                Log2.debug("JmdnsServiceManager", parts.toString(),
                        null);
                this.recordCache.replaceRecord(
                        ((MdnsRecord) existingRecord),
                        (MdnsRecord) discoveryRecord);
                state = 3;
            } else {
                Device device = discoveryStore.lookup(
                        ((MdnsRecord) discoveryRecord).getUuid(), false);
                if (device != null) {
                    Log2.debug("JmdnsServiceManager",
                            prefix + " Known record, in DiscoveryStore.", null);
                    // Returning here leaves the cache untouched and discards the newly parsed
                    // record.
                    return device;
                }
                var parts =
                        RecyclerUtils.newStringBuilder(prefix)
                                .append(" Known record, not in DiscoveryStore.");
                Log2.debug("JmdnsServiceManager", parts.toString(),
                        null);
                this.recordCache.replaceRecord(
                        ((MdnsRecord) existingRecord),
                        (MdnsRecord) discoveryRecord);
                state = 3;
            }
            ((MdnsRecord) discoveryRecord).state = state;
        } else {
            Log2.debug("JmdnsServiceManager",
                    prefix + " Unknown record.", null);
            ((MdnsRecord) discoveryRecord)
                    .state = 3;
            this.recordCache.addRecord((MdnsRecord) discoveryRecord);
        }
        return null;
    }

    /**
     * Device and description are built independently from the same TXT properties, and both must
     * succeed before any exchange. The record is then looked up again by name, because it may have
     * been cleared while resolving.
     */
    public final void processResolved(ServiceEvent event) {
        final var serviceName = event.getName();
        ServiceInfo info = event.getInfo();
        MdnsRecord cachedRecord;
        ServiceInfoAdapter discoveryInfo = new ServiceInfoAdapter(
                info, cachedRecord = recordCache.getRecord(serviceName));
        Device device = null;
        // Only the first IPv4 address is used. Without one, device stays null and the method ends
        // at the "Failed to populate" warning.
        if (!(info.getInet4Addresses() != null && info.getInet4Addresses().length != 0)) {
            Log2.debug("AndroidMdnsUtil", "No ipv4 address", null);
        } else {
            Route route = RouteFactory.createRoute(
                    info.getInet4Addresses()[0].getHostAddress());
            route.setPort(
                    info.getPort());
            Device device2 = null;
            Map<String, String> txtRecords =
                    discoveryInfo.properties;
            int discoveryVersion = -1;
            // A missing or empty property map, or an unparsable "dpv", leaves -1 and no device is
            // built.
            if (!(txtRecords == null || txtRecords.isEmpty())) {
                discoveryVersion = ServiceInfoAdapter.parseIntOrDefault(-1,
                        (String) txtRecords.get(
                                "dpv"));
            }
            if (discoveryVersion != -1) {
                device2 = new Device();
                String uuid = (String) txtRecords.get("u");
                String message = null;
                // The uuid comes from the "u" property first and falls back to the uuid parsed
                // from the cached service name.
                if (ValueUtils.isEmpty(uuid)) {
                    if (cachedRecord == null) {
                        message = "Unable to create UUID for Device from TXT record.";
                    } else {
                        uuid = cachedRecord.getUuid();
                        if (ValueUtils.isEmpty(uuid)) {
                            message = "Unable to create UUID for Device from Avahi service name.";
                        }
                    }
                }
                if (message != null) {
                    Log2.warn("AndroidMdnsUtil", message, null);
                    device2 = null;
                } else {
                    device2.uuid = uuid;
                    if (ValueUtils.isEmpty(uuid) ? false : uuid.equals(ConnectionUtil.getLocalUuid())) {
                        Log2.warn("AndroidMdnsUtil",
                                "Unable to populate device with the same UUID as local device", null);
                        device2 = null;
                    } else {
                        String name = (String) txtRecords.get(
                                "n");
                        if (ValueUtils.isEmpty(
                                name)) {
                            // Without an "n" property, the friendly name falls back to the uuid.
                            name = device2.uuid;
                        }
                        device2.friendlyName = name;
                        device2.setDeviceType(ServiceInfoAdapter.parseIntOrDefault(0,
                                (String) txtRecords.get(
                                        "t")));
                        device2.accountHint = (String) txtRecords.get(
                                "at");
                        device2.cdsId = (String) txtRecords.get("c");
                        device2.familyHint =
                                (String) txtRecords.get("fy");
                        if (txtRecords.containsKey(
                                "pv")) {
                            device2.setExtProtocolVersion(
                                    ServiceInfoAdapter.parseIntOrDefault(0,
                                            (String) txtRecords.get(
                                                    "pv")));
                        }
                        if (ValueUtils.isEmpty(
                                "inet")) {
                            message = "Unable to create route for Device: " +
                                    device2.uuid;
                            Log2.warn("AndroidMdnsUtil", message, null);
                            device2 = null;
                        } else {
                            int securePort = ServiceInfoAdapter.parseIntOrDefault(-1,
                                    (String) txtRecords.get(
                                            "sp"));
                            // The secure port from "sp" must be positive and different from the
                            // service port. For example, with port 5000, an "sp" of 5001 is
                            // accepted, while a missing value (parsed as -1) or 5000 rejects the
                            // device.
                            if (securePort <= 0 || securePort == route.port) {
                                message = "Unable to find secure port for Device: " +
                                        device2.uuid;
                                Log2.warn("AndroidMdnsUtil", message, null);
                                device2 = null;
                            } else {
                                route.setSecurePort(securePort);
                                device2.putRoute(route,
                                        "inet");
                                AppState.setAddress(device2, (String) txtRecords.get(
                                        "ad"));
                            }
                        }
                    }
                }
            } else {
                Log2.warn("AndroidMdnsUtil", "no discovery version found, return", null);
            }
            device = device2;
        }
        Device device3 = device;
        Map<String, String> serviceInfos = discoveryInfo.properties;
        int staticDiscoverVersion = -1;
        if (!(serviceInfos == null || serviceInfos.isEmpty())) {
            staticDiscoverVersion = ServiceInfoAdapter.parseIntOrDefault(-1,
                    (String) serviceInfos.get(
                            "dpv"));
        }
        String str = null;
        Target description;
        if (staticDiscoverVersion != -1) {
            description = new Target();
            String sid = (String) serviceInfos.get(
                    "i");
            // The sid comes from "i" first and falls back to the service id of the cached record.
            if (ValueUtils.isEmpty(sid)) {
                if (cachedRecord == null) {
                    str = "Unable to get sid for Description.";
                } else {
                    sid = cachedRecord.getServiceId();
                    if (ValueUtils.isEmpty(
                            sid)) {
                        str = "Unable to get sid for Description";
                    }
                }
            }
            if (str != null) {
                Log2.warn("AndroidMdnsUtil", str, null);
                description = null;
            } else {
                description.sid = sid;
                // Only the single service id compared here is accepted; any other sid drops the
                // description.
                if (!"amzn.dmgr".equals(
                        sid)) {
                    Log2.info("AndroidMdnsUtil",
                            "Rejecting Description, expected only DeviceManager service",
                            null);
                    description = null;
                } else {
                    int accessLevelInt = ServiceInfoAdapter.parseIntOrDefault(0,
                            (String) serviceInfos.get("a"));
                    description.accessLevel = accessLevelInt;
                    // Each setFlags index marks a field as set: 0 is access level, 3 is version, 1
                    // is security, 2 is flags and 4 is minSupportedVersion.
                    description.setFlags[0] = true;
                    // An access level that shares any bit with the combined PRIVATE, PAIRED and
                    // LOCAL flags is rejected. A missing "a" parses to 0 and passes.
                    boolean isLocalOrPrivate = (accessLevelInt &
                            EnumFlags.combine(new AccessLevel[]{AccessLevel.PRIVATE,
                                    AccessLevel.PAIRED,
                                    AccessLevel.LOCAL})) !=
                            0;
                    if (isLocalOrPrivate) {
                        str = "Rejecting DeviceManager description, needs to be publicly accessible.";
                    } else {
                        short version = (short) ServiceInfoAdapter.parseIntOrDefault(0,
                                (String) serviceInfos.get("v"));
                        description.version = version;
                        description.setFlags[3] = true;
                        // The version must be at least 2 and "mv" at most 2. For example, v=3 with
                        // mv=2 is accepted, v=1 is rejected, and v=3 with mv=3 is rejected. A
                        // missing "v" parses to 0 and is rejected.
                        if (version < 2) {
                            str = "Other DeviceManager version is too low to use this version of DeviceManager";
                        } else {
                            int security = ServiceInfoAdapter.parseIntOrDefault(0,
                                    (String) serviceInfos.get("s"));
                            description.security = security;
                            description.setFlags[1] = true;
                            int flags = ServiceInfoAdapter.parseIntOrDefault(0,
                                    (String) serviceInfos.get("f"));
                            description.flags = flags;
                            description.setFlags[2] = true;
                            short minSupportedVersion = (short) ServiceInfoAdapter.parseIntOrDefault(0,
                                    (String) serviceInfos.get("mv"));
                            description.minSupportedVersion = minSupportedVersion;
                            description.setFlags[4] = true;
                            if (minSupportedVersion > 2) {
                                str = "Other DeviceManager requires higher version, ignoring service";
                            } else {
                                description.friendlyName = (String) serviceInfos.get(
                                        "sn");
                            }
                        }
                    }
                    if (str != null) {
                        Log2.warn("AndroidMdnsUtil", str, null);
                        description = null;
                    }
                }
            }
        } else {
            Log2.warn("AndroidMdnsUtil", "no discovery version found, return", null);
            description = null;
        }
        Target description2 = description;
        if (device3 == null || description2 == null) {
            Log2.warn("JmdnsServiceManager",
                    "Failed to populate device or description", null);
        } else {
            MdnsRecord record = recordCache.getRecord(serviceName);
            if (record == null) {
                str = "Cannot find the record. Service Name: " + serviceName;
                Log2.error("JmdnsServiceManager", str, null);
            } else {
                ServiceExchangeResult result;
                // State 3 always does a full exchange. Any other state first tries the exchange
                // for the cached hash and falls back to a full exchange when that returns null.
                if (record.state == 3) {
                    str = "Device info only or hash unknown, exchange services";
                    Log2.info("JmdnsServiceManager", str, null);
                    result = ServiceExchanger.exchangeServices(
                            device3, (ExplorerCallback) discoveryConfig, "inet",
                            (DeviceService) explorer, discoveryStore);
                } else {
                    str = "Services found with known hash";
                    Log2.info("JmdnsServiceManager", str, null);
                    result = ServiceExchanger.exchangeServicesForHash(
                            device3, record.getHash(), (DeviceRegistry) discoveryStore,
                            (ExplorerCallback) discoveryConfig, (DeviceService) explorer,
                            true);
                    if (result == null) {
                        result = ServiceExchanger.exchangeServices(
                                device3, (ExplorerCallback) discoveryConfig, "inet",
                                (DeviceService) explorer, discoveryStore);
                    }
                }
                // completed is set only when an exchange produced a result. Sorting the services
                // gives them a fixed order, so the equality check against the previous result does
                // not depend on the order they arrived in.
                if (result != null) {
                    synchronized (record) {
                        record.completed = true;
                    }
                    List services = result.services;
                    if (services == null) {
                        Log2.warn("DiscoveryStore", "Invalid input null services, can't sort",
                                null);
                    } else {
                        Collections.sort(services, DeviceRegistry.serviceComparator);
                    }
                    // put replaces the stored result. A result is published when there was none
                    // before, or when the device or the service list differs from the stored one.
                    ServiceExchangeResult existingResult =
                            (ServiceExchangeResult) results.put(result.device.uuid, result);
                    if (!(existingResult != null &&
                            existingResult.device.equalsDevice(result.device) &&
                            Objects.equals(existingResult.services, result.services))) {

                        ((DiscoveryManager) discoveryConfig).discoveryRecords.publish((DeviceService) explorer,
                                result);
                    }
                }
                // The state goes back to 1 whether or not the exchange produced a result.
                record.state = 1;
                DeviceService explorer2 = explorer;
                explorer2.getExplorerType();
            }
        }
    }

    /**
     * Empties the record cache only; clearCache is the method that empties the stored results.
     */
    public final synchronized void clearRecords() {
        recordCache.clear();
    }

}
