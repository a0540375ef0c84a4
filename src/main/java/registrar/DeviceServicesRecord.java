/*
 * Tracks one device as several discovery explorers see it: a base Device record, services keyed by
 * sid, an on/off flag per explorer, a Device per explorer that holds its routes, and an explorer
 * preference order. Explorer reports enter through applyUpdate, which turns the explorer on via
 * setEnabled and folds the report into the base record with mergeRecord. Inet routes go into that
 * explorer's own record. buildRecord and getRecordIfEnabled copy the base record and attach the
 * inet route of the most preferred explorer, optionally trimmed to enabled address families. Most
 * methods lock the instance, but a few helpers take no lock of their own.
 */
package registrar;

import util.EnumFlags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import connection.Log2;
import connection.ConnectionUtil;
import core.AppState;
import device.AccessLevel;
import device.Device;
import device.ExtraInfo;
import device.ExtraProps;
import device.Route;
import device.Target;
import explorer.ExplorerRegistry;
import util.ValueUtils;

public final class DeviceServicesRecord {
    /**
     * Starts as a Device built from the constructor's device with its routes cleared, and stays
     * null when that device is null.
     */
    public Device baseRecord;
    /**
     * Service sid to Target; addService replaces an entry only when the new Target does not match
     * the stored one.
     */
    public final HashMap servicesByName;
    /**
     * Explorer name to Boolean; isEnabled treats a missing name as off, and disabled names stay in
     * the map with FALSE.
     */
    public final HashMap enabledStates;
    /**
     * Explorer name to that explorer's own Device, created empty on first use by getOrCreateRecord
     * and filled with inet routes by mergeRecord.
     */
    public final HashMap recordsByName;
    /**
     * Explorer names, most preferred first; promote only moves names already present, so the list
     * holds just the two names added below.
     */
    public final LinkedList<String> preferredOrder;

    public DeviceServicesRecord(Target target, Device device) {
        if (device != null) {
            Device device2 = new Device(device);
            this.baseRecord = device2;
            device2.routes = null;
        }
        this.servicesByName = new HashMap();
        if (target != null) {
            // Seeds the map with the given target under its sid, so a record made from a null
            // target starts with no services.
            this.servicesByName.put(target.sid, target);
        }
        this.enabledStates = new HashMap();
        this.recordsByName = new HashMap();
        this.preferredOrder = new LinkedList<>();
        synchronized (this) {
            this.preferredOrder.clear();
            // Each addFirst goes to the front, so "mdns" ends up preferred over "tclocal"
            this.preferredOrder.addFirst("tclocal");
            this.preferredOrder.addFirst("mdns");
        }
    }

    /**
     * Emits a counter named INET_DISCOVERY_ plus the explorer name, for example
     * INET_DISCOVERY_mdns; setEnabled calls it when an inet explorer turns on.
     */
    public static void recordDiscovery(String str) {
        Log2.metric(String.format("%s%s", "INET_DISCOVERY_", str), Log2.Metric.MetricType.COUNTER, 1.0d);
    }

    public static boolean isSameAddress(Route route1, Route route2) {
        // Two nulls count as the same; a null first route is compared as a fresh empty Route, and
        // a non-null one is copied before AppState.sameRoute compares it.
        return route1 == null ? route2 == null || AppState.sameRoute(new Route(), route2) : AppState.sameRoute(new Route(route1), route2);
    }

    /**
     * changed is true when any field or route moved; inet is true when the update took the inet
     * path into the parent's per-explorer record.
     */
    public static final class UpdateResult {
        public final boolean changed;
        public final boolean inet;

        public UpdateResult(boolean changed, boolean inet) {
            this.changed = changed;
            this.inet = inet;
        }
    }

    /**
     * Resolves the explorer by name in the registry and wraps its address family in a one-element
     * list, or returns an empty list for an unknown name.
     */
    public static List getTypesFor(String str) {
        DeviceService connection = ExplorerRegistry.getInstance().explorers.get(str);
        if (connection == null) {
            return Collections.emptyList();
        }
        ArrayList list = new ArrayList();
        list.add(connection.getAddressFamily());
        return list;
    }

    public static DeviceServicesRecord.UpdateResult mergeRecord(DeviceService deviceService, Device baseRec, Device info, DeviceServicesRecord parent) {
        boolean basicChanged = false;
        boolean inetChanged = false;
        // With no incoming or no base record nothing is merged and both flags are false.
        if (info == null) return new UpdateResult(false, basicChanged);
        if (baseRec == null) return new UpdateResult(false, basicChanged);
        
        // Each hint is copied only when ValueUtils.equal says it differs, so each flag records
        // whether that field actually moved.
        boolean nameChanged = !ValueUtils.equal(baseRec.friendlyName, info.friendlyName);
        if (nameChanged) {
            baseRec.friendlyName = info.friendlyName;
        }
        
        boolean accountChanged = !ValueUtils.equal(baseRec.accountHint, info.accountHint);
        if (accountChanged) {
            baseRec.accountHint = info.accountHint;
        }

        boolean groupChanged = !ValueUtils.equal(baseRec.familyHint, info.familyHint);
        if (groupChanged) {
            baseRec.familyHint = info.familyHint;
        }

        boolean typeChanged = (baseRec.deviceType != info.deviceType);
        if (typeChanged) {
            baseRec.setDeviceType(info.deviceType);
        }
        
        // A null incoming ExtraInfo keeps the old one, and a null old one is replaced by the
        // incoming object itself.
        ExtraInfo exInfo = info.exInfo;
        boolean exChanged = false;
        if (exInfo == null) {
            Log2.log("WPDeviceUtil", "updateDeviceExtendedInfo: new ExInfo is null, keeping old.", null);
        } else {
            ExtraInfo oldEx = baseRec.exInfo;
            if (oldEx == null) {
                Log2.log("WPDeviceUtil", "updateDeviceExtendedInfo: old ExInfo is null, replacing with new.", null);
                baseRec.exInfo = info.exInfo;
                exChanged = true;
            } else {
                // Each scalar in the existing ExtraInfo is updated in place, and exChanged ORs
                // together every field's change flag.
                boolean classMajChanged = !ValueUtils.equal(oldEx.deviceClassMajor, exInfo.deviceClassMajor);
                if (classMajChanged) {
                    oldEx.deviceClassMajor = exInfo.deviceClassMajor;
                }
                exChanged = false | classMajChanged;
                
                boolean classMinChanged = !ValueUtils.equal(oldEx.deviceClassMinor, exInfo.deviceClassMinor);
                if (classMinChanged) {
                    oldEx.deviceClassMinor = exInfo.deviceClassMinor;
                }
                exChanged |= classMinChanged;

                boolean manuChanged = !ValueUtils.equal(oldEx.manufacturer, exInfo.manufacturer);
                if (manuChanged) {
                    oldEx.manufacturer = exInfo.manufacturer;
                }
                exChanged |= manuChanged;

                boolean modelChanged = !ValueUtils.equal(oldEx.model, exInfo.model);
                if (modelChanged) {
                    oldEx.model = exInfo.model;
                }
                exChanged |= modelChanged;

                boolean osMajChanged = !ValueUtils.equal(oldEx.osMajor, exInfo.osMajor);
                if (osMajChanged) {
                    oldEx.osMajor = exInfo.osMajor;
                }
                exChanged |= osMajChanged;

                boolean osMinChanged = !ValueUtils.equal(oldEx.osMinor, exInfo.osMinor);
                if (osMinChanged) {
                    oldEx.osMinor = exInfo.osMinor;
                }
                exChanged |= osMinChanged;

                // Empty or missing incoming capabilities keep the old ones; empty or missing old
                // ones take the incoming object; otherwise keys are merged one by one.
                ExtraProps capsIn = exInfo.capabilities;
                Map<String, String> incoming = capsIn != null ? capsIn.map : null;
                if (incoming != null && !incoming.isEmpty()) {
                    ExtraProps capsOld = oldEx.capabilities;
                    Map<String, String> existing = capsOld != null ? capsOld.map : null;
                    if (existing != null && !existing.isEmpty()) {
                        boolean capChanged = false;
                        // Keys only in the old map survive, while new or differing keys take the
                        // incoming value: old {a=1,b=2} with incoming {a=1,b=3,c=4} becomes
                        // {a=1,b=3,c=4} and sets exChanged.
                        Iterator<String> iter = incoming.keySet().iterator();
                        while (iter.hasNext()) {
                            String capKey = iter.next();
                            String newVal = incoming.get(capKey);
                            String oldVal = existing.get(capKey);
                            if (!ValueUtils.equal(oldVal, newVal)) {
                                if (capsOld.map == null) {
                                    capsOld.map = new HashMap<>();
                                }
                                capsOld.map.put(capKey, newVal);
                                StringBuilder sb = new StringBuilder();
                                sb.append("updateDeviceExtendedInfoCapabilities: updating value for key=");
                                sb.append(capKey);
                                sb.append(" from=");
                                sb.append(oldVal);
                                sb.append(" to=");
                                sb.append(newVal);
                                Log2.log("WPDeviceUtil", sb.toString(), null);
                                capChanged |= true;
                            }
                        }
                        exChanged |= capChanged;
                    } else {
                        Log2.log("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: old dictionary is empty, replacing with new.", null);
                        oldEx.capabilities = exInfo.capabilities;
                        exChanged = true;
                    }
                } else {
                    Log2.log("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: new dictionary is empty, keeping old.", null);
                }
            }
        }
        
        // minorChange covers the descriptive fields only; route changes are tracked separately in
        // basicChanged.
        boolean minorChange = nameChanged || accountChanged || groupChanged || typeChanged || exChanged;
        String type = deviceService.getAddressFamily();
        if (parent == null || "inet".equals(type) == false) {
            // Either we don't know our parent, or it is a non INET update.
            inetChanged = false;
            basicChanged = AppState.updateRoutes(baseRec, info, type);
        } else {
            inetChanged = true;
            basicChanged = AppState.updateRoutes(parent.getOrCreateRecord(deviceService.getExplorerType()), info, type);
        }
        
        // The result reports a change if any descriptive field or any route was updated.
        boolean mergeChanged = minorChange || basicChanged;
        return new UpdateResult(mergeChanged, inetChanged);
    }

    /**
     * Returns true when the map changed: a new sid is added, and an existing sid is overwritten
     * only if matches fails.
     */
    public final synchronized boolean addService(Target target) {
        String id = target.sid;
        if (this.servicesByName.containsKey(id)) {
            if (!((Target) this.servicesByName.get(id)).matches(target)) {
                this.servicesByName.put(id, target);
                return true;
            }
            return false;
        }
        this.servicesByName.put(id, target);
        return true;
    }

    /**
     * Builds one counter key from the sorted inet-enabled explorer names, each followed by "_", or
     * NONE when the set is empty, then appends a code derived from their inet routes.
     */
    public final void reportExplorers(TreeSet treeSet) {
        StringBuilder sbRaw = new StringBuilder();
        if (treeSet.size() == 0) {
            sbRaw.append("NONE");
        } else {
            Iterator iter = treeSet.iterator();
            while (iter.hasNext()) {
                sbRaw.append((String) iter.next());
                sbRaw.append("_");
            }
        }
        StringBuilder sbSorted = new StringBuilder();
        if (treeSet.size() == 0) {
            sbSorted.append("NONE");
        } else {
            Route[] routes = new Route[treeSet.size()];
            Iterator iter = treeSet.iterator();
            for (int mon = 0; iter.hasNext(); ++mon) {
                String nickname = (String) iter.next();
                // getOrCreateRecord adds an empty record for any name without one, so reporting
                // can add entries to recordsByName.
                Device rec = getOrCreateRecord(nickname);
                routes[mon] = getInetRoute(rec);
            }
            int count = treeSet.size();
            int[] indices = new int[count];
            // Each position gets the index of the first earlier explorer whose route isSameAddress
            // rejects, or its own index if there is none. For names a,b,c where a and b share a
            // route and c differs, this gives INET_EXPLORERS_a_b_c_0.1.0.
            for (int mon = 0; mon < count; ++mon) {
                indices[mon] = mon;
                boolean foundA = false;
                int inner = 0;
                while (inner < mon && !foundA) {
                    if (!isSameAddress(routes[mon], routes[inner])) {
                        indices[mon] = inner;
                        foundA = true;
                    }
                    ++inner;
                }
                if (mon != 0) {
                    sbSorted.append(".");
                }
                sbSorted.append(indices[mon]);
            }
        }
        // An empty set yields INET_EXPLORERS_NONENONE, since both parts fall back to NONE.
        String metricKey = String.format("%s%s%s", "INET_EXPLORERS_", sbRaw, sbSorted);
        Log2.metric(metricKey, Log2.Metric.MetricType.COUNTER, 1.0d);
    }

    public final synchronized Device buildRecord() {
        // The active explorer is the first entry of preferredOrder among enabled names. For
        // example, with only tclocal enabled, tclocal is chosen even though mdns ranks higher.
        Device merged = new Device(this.baseRecord);
        String active = promoteCandidate(getEnabledNames());
        if(active == null)
            active = promoteCandidate(enabledStates.keySet());
        if(active != null) {
            Device rec = getOrCreateRecord(active);
            Route route = getInetRoute(rec);
            merged.putRoute(route, "inet");
        }
        return merged;
    }

    /**
     * Takes no lock; routes from every per-explorer record are merged, then base routes are put
     * last and win on a shared key; between explorer records, HashMap order decides.
     */
    public final Device collectRoutes() {
        Device result = new Device(this.baseRecord);
        HashMap allRoutes = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) this.recordsByName.entrySet()) {
            Device member = (Device)entry.getValue();
            Map<String, Route> routes = member.routes;
            if (routes != null) {
                for (Map.Entry<String, Route> routeEntry : routes.entrySet()) {
                    allRoutes.put(routeEntry.getKey(), routeEntry.getValue());
                }
            }
        }
        Map<String, Route> baseRoutes = this.baseRecord.routes;
        if (baseRoutes != null) {
            for (Map.Entry<String, Route> entry : baseRoutes.entrySet()) {
                allRoutes.put(entry.getKey(), entry.getValue());
            }
        }
        result.routes = allRoutes;
        return result;
    }

    /**
     * Trims the given device in place to routes whose key is an address family of some enabled
     * explorer; routes {inet, other} with only inet families enabled keep just inet.
     */
    public final void filterRoutes(Device device) {
        int count = device.routeCount();
        if (count == 0) {
            Log2.log("DeviceServicesRecord", ConnectionUtil.describe(this.baseRecord) + " is enabled but it does not have any routes.", null);
        } else {
            Map<String, Route> routes = device.routes;
            HashSet enabledTypes = getEnabledRoutes();
            // Removal goes through the iterator so the map can shrink during the walk.
            Iterator<Map.Entry<String, Route>> iter = routes.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Route> entry = iter.next();
                if (!enabledTypes.contains(entry.getKey())) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * The record with only the routes of explorers that are not enabled, the ones a lost device
     * is checked on again; with no explorer enabled, all of its routes.
     */
    public final synchronized Device buildInactiveRecord() {
        Device filtered = buildRecord();
        if (!hasEnabledService()) {
            return filtered;
        }
        // Removes each address family that an enabled explorer reports, leaving only routes no
        // enabled explorer covers.
        for (String type : (HashSet<String>) getEnabledRoutes()) {
            filtered.routes.remove(type);
        }
        return filtered;
    }

    /**
     * Empty when no explorer is enabled; a local device hides null entries, empty or reserved sids
     * and any service with the HIDDEN or PRIVATE bit, while other devices expose every stored
     * value.
     */
    public final synchronized ArrayList getVisibleServices() {
        ArrayList visible = new ArrayList();
        if (!hasEnabledService()) {
            return visible;
        }
        if (ConnectionUtil.isLocal(this.baseRecord)) {
            for (Target value : (Collection<Target>) servicesByName.values()) {
                if (value != null && !ValueUtils.isEmpty(value.sid) && !ConnectionUtil.isReserved(value.sid)) {
                    // The two flags are combined into one mask, so a service with either bit set
                    // is skipped.
                    if ((value.accessLevel & EnumFlags.combine(new AccessLevel[] { AccessLevel.HIDDEN, AccessLevel.PRIVATE })) != 0) {
                        continue;
                    }
                    visible.add(value);
                }
            }
        } else {
            visible.addAll(servicesByName.values());
        }
        return visible;
    }

    // Handle an update to this record reported by an explorer
    public final synchronized boolean applyUpdate(DeviceService deviceService, Device rec) {
        // stateChanged is true only when this call turned the explorer on, so an explorer already
        // enabled is not promoted again.
        boolean stateChanged = setEnabled(deviceService.getExplorerType(), Boolean.TRUE);
        UpdateResult res = mergeRecord(deviceService, baseRecord, rec, this);
        if(stateChanged && res.inet) {
            // Keep tclocal from promoting itself
            if(!"tclocal".equals(deviceService.getExplorerType()))
                promote(deviceService.getExplorerType());
        }
        // True when the explorer was newly enabled or the merge changed the base record or routes.
        return ((stateChanged) || (res.changed));
    }

    public DeviceServicesRecord() {
        // throw null raises a NullPointerException, so instances can only come from the
        // two-argument constructor.
        throw null;
    }
    
    /**
     * Null for a null device or for missing or empty routes; otherwise whatever sits under "inet",
     * which may itself be null.
     */
    public static Route getInetRoute(Device device) {
        if (device == null) {
            return null;
        }
        Map<String, Route> routes = device.routes;
        return (routes == null || routes.size() == 0) ? null : routes.get("inet");
    }

    public final synchronized void promote(String str) {
        // Unknown names are ignored, since remove returns false, so the list never grows.
        if (this.preferredOrder.remove(str)) {
            this.preferredOrder.addFirst(str);
        }
    }

    /**
     * With z true: null when nothing is enabled, else the record trimmed to enabled families; with
     * z false: the untrimmed record whatever the enabled state.
     */
    public final Device getRecordIfEnabled(boolean z) {
        synchronized (this) {
            Device buildRecord = buildRecord();
            if (!hasEnabledService() || !z) {
                if (z) {
                    return null;
                }
                return buildRecord;
            }
            filterRoutes(buildRecord);
            return buildRecord;
        }
    }

    public final HashSet getEnabledNames() {
        HashMap hashMap = this.enabledStates;
        HashSet hashSet = new HashSet(hashMap.keySet().size());
        Iterator it = hashMap.keySet().iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            // Values are unboxed directly, so every entry is expected to hold a non-null Boolean,
            // as setEnabled stores.
            if (((Boolean) hashMap.get(str)).booleanValue()) {
                hashSet.add(str);
            }
        }
        return hashSet;
    }

    /**
     * A TreeSet keeps names sorted, so the key built by reportExplorers is the same whatever order
     * the names were enabled in.
     */
    public final TreeSet getInetEnabledNames() {
        HashSet enabledNames = getEnabledNames();
        TreeSet treeSet = new TreeSet();
        Iterator it = enabledNames.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            if (getTypesFor(str).contains("inet")) {
                treeSet.add(str);
            }
        }
        return treeSet;
    }

    /**
     * Union of address families of every enabled explorer; an explorer missing from the registry
     * adds nothing.
     */
    public final HashSet getEnabledRoutes() {
        HashSet hashSet = new HashSet();
        HashMap hashMap = this.enabledStates;
        Iterator it = hashMap.keySet().iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            if (((Boolean) hashMap.get(str)).booleanValue()) {
                hashSet.addAll(getTypesFor(str));
            }
        }
        return hashSet;
    }

    /**
     * Returns the first preferred name present in available, or null; names outside preferredOrder
     * can never be returned.
     */
    public final synchronized String promoteCandidate(Set<String> available) {
        for (String cand : preferredOrder) {
            if (available.contains(cand)) {
                return cand;
            }
        }
        return null;
    }

    /**
     * Creates and stores an empty Device on the first request for a key, so later calls return the
     * same object.
     */
    public final synchronized Device getOrCreateRecord(String key) {
        Device existing = (Device) this.recordsByName.get(key);
        if (existing == null) {
            existing = new Device();
            this.recordsByName.put(key, existing);
        }
        return existing;
    }

    public final synchronized Target getService(String serviceId) {
        return (Target) this.servicesByName.get(serviceId);
    }

    /**
     * Returns the service only when hasEnabledService equals the requested state, else null even
     * if the sid exists.
     */
    public final synchronized Target getServiceIfState(String serviceId, boolean state) {
        return hasEnabledService() == state ? (Target) this.servicesByName.get(serviceId) : null;
    }

    public final synchronized ArrayList getAllServices() {
        ArrayList out = new ArrayList();
        out.addAll(this.servicesByName.values());
        return out;
    }

    public final synchronized boolean hasEnabledService() {
        // A local base record always counts as enabled, whatever enabledStates holds.
        if (ConnectionUtil.isLocal(this.baseRecord)) {
            return true;
        }
        for (String key : (Set<String>) enabledStates.keySet()) {
            if (((Boolean)enabledStates.get(key)).booleanValue()) {
                return true;
            }
        }
        return false;
    }

    public final synchronized boolean isEnabled(String nickname) {
        // A missing name reads as disabled.
        return this.enabledStates.containsKey(nickname)
                ? ((Boolean) this.enabledStates.get(nickname)).booleanValue() : false;
    }

    public final synchronized boolean disableService(DeviceService deviceService) {
        String name = deviceService.getExplorerType();
        // Returns false without side effects when the explorer is unknown or already off.
        if (enabledStates.containsKey(name) == false || ((Boolean)enabledStates.get(name)).booleanValue() == false) {
            return false;
        }
        enabledStates.put(name, Boolean.FALSE);
        if (recordsByName.containsKey(name)) {
            Device entry = (Device)recordsByName.get(name);
            // Other explorers whose inet route differs from this explorer's are turned off too.
            disableMismatched(entry);
        }
        return true;
    }

    /**
     * When baseRecord is set, every explorer whose inet route isSameAddress rejects against the
     * given record's route is set FALSE. Disabling mdns with route R keeps an explorer on R and
     * turns off one on S.
     */
    public final synchronized void disableMismatched(Device device) {
        if(baseRecord != null) {
            Route refInet = getInetRoute(device);
            for (Map.Entry rec : (Set<Map.Entry>) recordsByName.entrySet()) {
                Route recInet = getInetRoute((Device)rec.getValue());
                if(isSameAddress(refInet, recInet) == false) {
                    enabledStates.put(rec.getKey(), Boolean.FALSE);
                }
            }
        }
    }

    public final synchronized boolean removeService(String serviceId) {
        // Returns whether a service with that sid was present and removed.
        if (this.servicesByName.containsKey(serviceId)) {
            this.servicesByName.remove(serviceId);
            return true;
        }
        return false;
    }

    public final synchronized boolean setEnabled(String target, Boolean active) {
        // Returns false when the state would not change, so metrics fire only on real transitions.
        if (isEnabled(target) == active.booleanValue()) {
            return false;
        }
        // The inet-enabled set is taken before and after the write; a change in its size is what
        // triggers reportExplorers.
        TreeSet explorers = getInetEnabledNames();
        this.enabledStates.put(target, active);
        try {
            // Only turning on an explorer whose address family is inet counts a discovery.
            if(active.booleanValue() && getTypesFor(target).contains("inet")) {
                recordDiscovery(target);
            }
            TreeSet explorers2 = getInetEnabledNames();
            if(explorers.size() != explorers2.size()) {
                this.reportExplorers(explorers2);
            }
        }
        catch(Exception e) {
            Log2.log("DeviceServicesRecord", "Caught error when generating ", e);
        }
        return true;
    }

}
