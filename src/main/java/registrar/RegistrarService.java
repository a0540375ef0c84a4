/*
 * Acts as the registrar endpoint. It holds the locally registered services, their records and
 * listener connections, answers device and service queries from the device registry, and passes
 * search, discoverability and network changes on to the discovery manager. Both registerService
 * and registerCallback end in registerServiceRecord, which stores a ServiceRecord by sid;
 * createServiceTransport later reads that record to pick a channel and open a transport. Registry
 * queries synchronize on the DeviceRegistry object while they walk its entries map. start sets the
 * started flag that announceDiscoveryRecords checks, and stop clears records, the store and
 * listener connections. Lost-service notices go out through notifyCallbacks or
 * invokeServiceLostCallback over the connections held in the callback cache.
 */
package registrar;

import util.EnumFlags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.remote.ServiceStub;
import app.transport2.TransportFactory;
import app.transport2.ForwardingTransport;
import app.transport2.HttpTransport;
import org.apache.thrift.transport.TTransport;
import util.ValueUtils;
import server.WpServer;
import registry.TransportRegistry;
import device.Connection;
import device.Device;
import device.DeviceEvents;
import device.ServiceExchangeResult;
import device.DeviceStore;
import device.Query;
import device.ChannelFeatures;
import device.Service;
import device.ServiceListener;
import device.Target;
import platform.AbstractService;
import connection.ConnectionUtil;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import util.CallbackInvoker;
import connection.Log2;
import connection.NetworkEvent;
import connection.ThreadUtils;

/**
 * The same instance is the DeviceStore that answers queries and the owner that factory hands to
 * each new ServiceStub.
 */
public final class RegistrarService extends AbstractService implements DeviceStore {

    /**
     * Guards callbackCounter so each callback name created in registerCallback gets a distinct
     * number.
     */
    public static final ServiceListener.Key.Lock counterLock = new ServiceListener.Key.Lock();
    /**
     * Read and incremented in one step under counterLock, so a callback sid uses the value before
     * the increment; it starts at zero, so the first callback sid ends in wlink_cb_0.
     */
    public static volatile long callbackCounter = 0L;

    /**
     * Channels on which shouldInvokeCallback suppresses callbacks; it is filled once in the static
     * block below and is only read after that.
     */
    public static final HashSet reservedChannels = new HashSet();

    static {
        reservedChannels.add("inet");
        reservedChannels.add("cloud");
    }

    /**
     * Cleared in stop together with the service records and the callback connections.
     */
    public final Store store = new Store();
    /**
     * Device-to-services registry. Every query below synchronizes on this object before walking
     * its entries map, and registerCallback adds callback targets to it.
     */
    public final DeviceRegistry deviceStore = new DeviceRegistry();
    /**
     * Descriptors keyed by sid that carry a package name. registerService accepts such a sid only
     * from the app with that package, and getAppId checks this map before serviceRecords.
     */
    public final ConcurrentHashMap<String, ServiceDescriptor> xmlServices = new ConcurrentHashMap<String, ServiceDescriptor>();
    public final ConcurrentHashMap pendingRegistrations = new ConcurrentHashMap();
    /**
     * Only the keys are checked: registerService rejects these sids and deregisterService refuses
     * to remove them.
     */
    public final ConcurrentHashMap systemServiceNames = new ConcurrentHashMap();
    /**
     * Targets stored by the plain path of registerService; listTargets appends them to the local
     * device's targets.
     */
    public final ConcurrentHashMap<String, Target> registeredServices = new ConcurrentHashMap<String, Target>();
    /**
     * One record per registered or callback sid. A second registration of the same sid replaces
     * the earlier record.
     */
    public final ConcurrentHashMap<String, ServiceRecord> serviceRecords = new ConcurrentHashMap<String, ServiceRecord>();
    /**
     * This is a plain HashSet, so deregisterService locks it before removing a sid.
     */
    public final HashSet<String> activeServiceIds = new HashSet<String>();

    /**
     * Holds the listener connections and is built with the interface classes returned by
     * listenerTypes.
     */
    public final CallbackConnectionCache callbackConnections = new CallbackConnectionCache(listenerTypes());
    /**
     * Field initializers run in order. The helper needs the callback cache and the discovery
     * manager needs the helper, so these three lines must keep this order or they receive null.
     */
    public final ConnectionHelper connectionHelper = new ConnectionHelper(this, callbackConnections);
    public final DiscoveryManager discoveryManager = new DiscoveryManager(this, connectionHelper);

    /**
     * Written by start and stop and read by announceDiscoveryRecords; all three are synchronized
     * on this service.
     */
    public boolean started = false;

    /**
     * Shared description that defaultTarget returns; it is set once in the static block below.
     */
    public static Target registrarDescription;
    /**
     * Base for every callback target. registerCallback builds a new Target from it and then sets
     * sid, access level, version and security on that new target.
     */
    public static Target callbackTemplate;

    static {
        registrarDescription = new Target();
        registrarDescription.sid = "amzn.reg";
        registrarDescription.accessLevel = 3;
        registrarDescription.version = 1;

        callbackTemplate = new Target();
        callbackTemplate.accessLevel = 1;
        callbackTemplate.version = 1;
    }

    /**
     * Pairs a service description with the explorer names it was registered for, a flag telling
     * whether one of those names is memory, and the owning app id; the fields are fixed at
     * construction.
     */
    public static final class ServiceRecord implements services.ServiceRecordHolder.ServiceRecord {
        public final Target description;
        public final List<String> explorerNames;
        public final boolean hasMemoryExplorer;
        public final String appId;

        public ServiceRecord(Target description, List<String> explorerNames,
                             boolean hasMemoryExplorer, String appId) {
            this.description = description;
            this.explorerNames = explorerNames;
            this.hasMemoryExplorer = hasMemoryExplorer;
            this.appId = appId;
        }
    }

    // ---- DeviceStore implementation ----

    @Override
    public synchronized void flush() {
    }

    /**
     * Delegates directly to the registry's listDevices.
     */
    @Override
    public ArrayList getLocalRegisteredServices() {
        return deviceStore.listDevices();
    }

    /**
     * Builds one ServiceExchangeResult per entry that yields a device, pairing that device with
     * its services merged through mergeTargets; entries without a device are skipped. The whole
     * walk holds the registry lock.
     */
    @Override
    public ArrayList getServices() {
        DeviceRegistry registry = deviceStore;
        ArrayList result;
        synchronized (registry) {
            result = new ArrayList();
            for (Map.Entry entry : (Set<Map.Entry>) registry.entries.entrySet()) {
                Device device = registry.deviceOf(entry);
                if (device != null) {
                    ArrayList services = ((DeviceServicesRecord) entry.getValue()).getAllServices();
                    result.add(new ServiceExchangeResult(device, DeviceRegistry.mergeTargets(device, services)));
                }
            }
        }
        return result;
    }

    /**
     * Returns one buildRecord result per registry entry, with no filtering, taken under the
     * registry lock.
     */
    @Override
    public ArrayList getDevicesAndAllExplorerRoutes() {
        DeviceRegistry registry = deviceStore;
        ArrayList result;
        synchronized (registry) {
            result = new ArrayList();
            for (Map.Entry entry : (Set<Map.Entry>) registry.entries.entrySet()) {
                result.add(((DeviceServicesRecord) entry.getValue()).buildRecord());
            }
        }
        return result;
    }

    @Override
    public ArrayList getKnownDevices(Query query) {
        // A null query behaves like an empty Query.
        if (query == null) {
            query = new Query();
        }
        boolean locality = query.isUnavailableSet[0];
        // qualified needs both the is-set flag and a true unavailable value. For example, a query
        // with the flag set and unavailable true gives unqualified false, and that value is passed
        // to both entry lookups below as their filter.
        boolean qualified = locality && query.unavailable;
        DeviceRegistry registry = deviceStore;
        String serviceId = query.sid;
        boolean unqualified = !qualified;
        ArrayList result;
        synchronized (registry) {
            result = new ArrayList();
            for (Map.Entry entry : (Set<Map.Entry>) registry.entries.entrySet()) {
                DeviceServicesRecord deviceEntry = (DeviceServicesRecord) entry.getValue();
                Device device = deviceEntry.getRecordIfEnabled(unqualified);
                if (device == null) {
                    continue;
                }
                // A blank sid skips the service filter, so every entry that yields a device is
                // returned.
                if (!ValueUtils.isBlank(serviceId)) {
                    // only devices offering the requested service over a usable link
                    Target target = deviceEntry.getServiceIfState(serviceId, unqualified);
                    if (target == null || !ConnectionUtil.supports(target, ConnectionUtil.linkBetween(device, ConnectionUtil.getLocalDevice()))) {
                        continue;
                    }
                }
                result.add(device);
            }
        }
        return result;
    }

    @Override
    public ArrayList getFilteredServices(Query loadedQueryData) throws TException {
        // Looks up one sid on the device's registry entry and returns a list of zero or one
        // target. A missing service is logged rather than thrown; only a null device throws.
        Device device = loadedQueryData.device;
        if (device == null) {
            throw new TException("Device cannot be null");
        }
        ArrayList result = new ArrayList(1);
        String uuid = device.uuid;
        String serviceId = loadedQueryData.sid;
        DeviceRegistry registry = deviceStore;
        Target target;
        synchronized (registry) {
            DeviceServicesRecord entry = registry.entry(uuid);
            // An entry with no enabled service gives no target, even when the sid exists on it.
            if (entry != null && entry.hasEnabledService()) {
                target = entry.getService(serviceId);
            }
            else {
                target = null;
            }
        }
        if (target != null) {
            result.add(target);
        }
        else {
            Log2.debug("RegistrarService", "service can't be found" + " on device=" + uuid + ", sid=" + loadedQueryData.sid, null);
        }
        return result;
    }

    @Override
    public void cancelSearch(ArrayList queries) throws TException {
        // The manager's IllegalStateException becomes the checked TException that the interface
        // declares.
        try {
            DiscoveryManager.stopSearch(queries);
        }
        catch (IllegalStateException e) {
            throw new TException("Fail to cancel search on explorers", e);
        }
    }

    /**
     * A null explorer list means all known explorers. An IllegalStateException from the manager is
     * rethrown as a checked TException.
     */
    @Override
    public void setDiscoverable(int i, List explorers, boolean available) throws TException {
        Log2.debug("RegistrarService", "set discoverable=" + available + ", explorers=" + String.valueOf(explorers == null ? null : new HashSet(explorers)), null);
        try {
            // The two branches differ only in the flag given to markDiscoverable and the label
            // passed to throwIfFailed along with its result.
            if (available) {
                DiscoveryManager.throwIfFailed(
                        "Start discoverable",
                        DiscoveryManager.markDiscoverable(
                            explorers != null ? explorers : DiscoveryManager.getExplorerIds(), true));
            }
            else {
                DiscoveryManager.throwIfFailed(
                        "Stop discoverable",
                        DiscoveryManager.markDiscoverable(
                            explorers != null ? explorers : DiscoveryManager.getExplorerIds(), false));
            }
        }
        catch (IllegalStateException e) {
            throw new TException("Fail to change discoverability of the explorers", e);
        }
    }

    @Override
    public ArrayList getAvailableExplorers() {
        return DiscoveryManager.getExplorerIds();
    }

    @Override
    public List<Target> listTargets(Device device) {
        // Remote devices get their stored targets merged through mergeTargets. For the local
        // device, every target registered through registerService is appended to the list it
        // returns.
        List<Target> result = this.deviceStore.targetsOf(device.uuid);
        if (!ConnectionUtil.isLocal(device)) {
            return DeviceRegistry.mergeTargets(device, result);
        }
        else {
            result.addAll(registeredServices.values());
            return result;
        }
    }

    /**
     * RegistrarStore.instance is created lazily here and in deregisterDataExporter. The null check comes
     * after logging, so a null exporter is still logged before the throw. A provider already
     * mapped to another exporter is re-pointed to this one.
     */
    @Override
    public void registerDataExporter(Target exporter, List<String> providers) {
        if (RegistrarStore.instance == null) {
            RegistrarStore.instance = new RegistrarStore(0);
        }
        RegistrarStore registrarStore = RegistrarStore.instance;
        Log2.info("RegistrarStore", "Associate data exporter :" + exporter, null);
        if (providers == null || exporter == null) {
            throw new IllegalArgumentException("Data Provider or Data Exporter cannot be null");
        }
        ((Map) registrarStore.providersByExporter).put(exporter, providers);
        for (String provider : providers) {
            Log2.info("RegistrarStore", "Adding data provider :" + provider, null);
            ((Map) registrarStore.exporterByProvider).put(provider, exporter);
        }
    }

    @Override
    public void deregisterDataExporter(Target exporter) {
        if (RegistrarStore.instance == null) {
            RegistrarStore.instance = new RegistrarStore(0);
        }
        RegistrarStore registrarStore = RegistrarStore.instance;
        Log2.info("RegistrarStore", "removeDataExporter :" + exporter, null);
        // Removes each provider listed for the exporter from the reverse map, then drops the
        // exporter itself; an unknown exporter removes nothing.
        Map providersByExporter = (Map) registrarStore.providersByExporter;
        List<String> providers = (List<String>) providersByExporter.get(exporter);
        if (providers != null) {
            for (String provider : providers) {
                ((Map) registrarStore.exporterByProvider).remove(provider);
            }
        }
        providersByExporter.remove(exporter);
    }

    @Override
    public Device getDevice(String uuid) throws TException {
        // A null result from find becomes a TException that names the uuid.
        Device result = deviceStore.find(uuid, true);
        if (result != null) {
            return result;
        }
        else {
            throw new TException("No device found with the input uuid=" + uuid);
        }
    }

    @Override
    public Service getConnectionInfo(String sid) {
        // Version 1 treats the sid as a device uuid and resolves it through getDevice.
        return resolveDevice(sid, 1);
    }

    @Override
    public Target defaultTarget() {
        return registrarDescription;
    }

    @Override
    public Class<?>[] listenerTypes() {
        // These are the same two interfaces the callback cache was built with.
        return new Class<?>[] { ServiceListener.class, DeviceEvents.class };
    }

    @Override
    public void search(Target exporter, List<String> providers) throws TException {
        Iterator i = providers.iterator();
        while (i.hasNext()) {
            String provider = (String)i.next();
        }
        // Ends in searchAll with addNew set to true; the exporter goes along as the description.
        searchAll(exporter, providers, true);
    }

    @Override
    public void verifyConnectivity(List<Device> devices) {
        // Any exception from the connectivity check is logged and swallowed, so callers never see
        // a failure.
        try {
            discoveryManager.checkDevices(devices);
        }
        catch (Exception e) {
            Log2.error("RegistrarService", "Exception in Connectivity Verifier", e);
        }
    }

    @Override
    public Service getConnectionInfo2(String sid) {
        // Version 2 resolves the sid against the discovery record cache instead of the device
        // registry.
        return resolveDevice(sid, 2);
    }

    @Override
    public void addRegistrarListener(Connection connection) {
        try {
            // The connection is passed to the cache with counterLock and ServiceListener.class. An
            // IllegalArgumentException is logged as a warning instead of reaching the caller.
            callbackConnections.add(connection, counterLock, ServiceListener.class);
        }
        catch (IllegalArgumentException e) {
            Log2.warn("RegistrarService",
                    "Illegal add listener argument: " + ConnectionUtil.describe(connection)
                    + " Reason:" + e.getMessage(), null);
        }
    }

    @Override
    public void removeRegistrarListener(Connection connection) {
        try {
            // Uses the same warning-only handling as addRegistrarListener.
            callbackConnections.remove(connection);
        }
        catch (IllegalArgumentException e) {
            Log2.warn("RegistrarService", "Illegal remove listener argument: "
               + ConnectionUtil.describe(connection)
               + " Reason:" + e.getMessage(), null);
        }
    }

    @Override
    public Target registerService(Target description, List<String> serviceNames) throws TException {
        // The checks run in this order: null description, reserved system sid, callback-style sid,
        // then security support. Only when all of them pass does the sid take one of the two paths
        // below.
        if (description == null) {
            throw new TException("Cannot register null service description");
        }

        if (systemServiceNames.containsKey(description.sid)) {
            throw new TException("Cannot register taken system service names. Service name :" + description.sid);
        }

        if (ConnectionUtil.isCallbackTarget(description)) {
            throw new TException("Cannot register service with callback name. Service name :" + description.sid);
        }

        // Passes without the security feature only when security is 0 and access level is 0, 1 or
        // 2. For example, security 0 with access level 3 needs the transport registry to report
        // the feature, or the call throws.
        if (!(description.security == 0
                && (description.accessLevel == 0 || description.accessLevel == 1 || description.accessLevel == 2))
                && !TransportRegistry.getInstance().hasFeature(app.transport2.Connection.class)) {
            throw new TException("Security not supported, cannot register service requiring Security");
        }

        // A sid already described in xmlServices can be claimed only by the app whose package name
        // it carries, and the stored description is used instead of the caller's.
        if (xmlServices.containsKey(description.sid)) {
            ServiceDescriptor existingSevice = (ServiceDescriptor)xmlServices.get(description.sid);
            String caller = RegistrarService.currentAppId();
            if (caller != null && caller.equals(existingSevice.getPackageName())) {
                Target parsedTarget = existingSevice.getDescription();
                registerServiceRecord(serviceNames, parsedTarget, existingSevice.getPackageName());

                // Wakes any thread waiting on this descriptor once its record exists.
                synchronized(existingSevice) {
                    existingSevice.notifyAll();
                    return parsedTarget;
                }
            }
            throw new TException("Can't register service, caller registering the service is different from the service parsed from whisperplay.xml");
        }
        else {
            // On the plain path, app data gets defaults filled in, then the target and its record
            // are stored under the sid, replacing any earlier registration of that sid.
            description.appData = ConnectionUtil.withDefaults(description.appData, "RegistrarService");
            registeredServices.put(description.sid, description);
            registerServiceRecord(serviceNames, description, RegistrarService.currentAppId());
            return description;
        }
    }

    /**
     * This deregisters the service: it removes the service from the active ids,
     * the registered services and the service records, then tells listeners the service was lost.
     * System services are never removed.
     */
    @Override
    public void deregisterService(Target description) {
        Device device = ConnectionUtil.getLocalDevice();
        // Needs a local device; without one, or without a description, the call only logs.
        if (device == null || description == null) {
            Log2.error("RegistrarService", "Invalid service input for registerServiceInternal. localDevice: " + (device == null ? "nullDevice" : device.uuid) + ", description : " + (description == null ? "nullDescription" : description.sid), null);
        }
        else {
            String sid = description.sid;
            Log2.info("RegistrarService", "Trying to deRegister " + sid, null);
            if (systemServiceNames.containsKey(sid)) {
                Log2.debug("RegistrarService", "Don't deregister system service=" + sid, null);
            }
            else {
                synchronized (activeServiceIds) {
                    activeServiceIds.remove(sid);
                }

                registeredServices.remove(sid);
                ServiceRecord serviceEntry = serviceRecords.remove(sid);
                Log2.debug("RegistrarService", "remove service from discovery manager, sid=" + sid, null);

                // Listeners are told only when a record existed, so deregistering an unknown sid
                // sends nothing.
                if (serviceEntry != null) {
                    notifyCallbacks(new ServiceLostCallback(device, serviceEntry));
                }
            }
        }
    }

    @Override
    public void searchAll(Target description, List<String> serviceNames, boolean addNew) throws TException {
        // When a list of service names is given, a failure reaches the caller as a TException.
        // With a null list, meaning a full search, it is only logged.
        try {
            DiscoveryManager.startSearch(serviceNames, addNew);
        }
        catch (IllegalStateException illegalStateException) {
            if (serviceNames != null) {
                throw new TException("Search for all devices on explorers failed", illegalStateException);
            }
            else {
                Log2.info("RegistrarService", "Full search on SearchAll that ran into a problem on an individual explorer: " + illegalStateException.getMessage(), null);
            }
        }
    }

    @Override
    public void deregisterCallback(Connection connection) {
        // Removes the record and the local registry service stored under the connection's service
        // sid.
        removeCallbackById(connection.service.sid);
    }

    @Override
    public void clearDiscoveredCache() {
        DiscoveryManager manager = discoveryManager;
        Log2.debug("DiscoveryManager", "clearExternalDevices()", null);
        DeviceRegistry registry = manager.deviceRegistry;
        synchronized (registry) {
            // keep only the local device entry
            String localUuid = ConnectionUtil.getLocalUuid();
            // Removing the local entry before clear and putting it back afterwards keeps only that
            // entry. For example, entries {local, A, B} end as {local}.
            DeviceServicesRecord localEntry = (DeviceServicesRecord) registry.entries.remove(localUuid);
            registry.entries.clear();
            registry.entries.put(localUuid, localEntry);
        }
        // Then resetSearch is called on each explorer id that still resolves to an explorer.
        for (String name : (ArrayList<String>) DiscoveryManager.getExplorerIds()) {
            DeviceService explorer = DiscoveryManager.getExplorer(name);
            if (explorer != null) {
                explorer.resetSearch();
            }
        }
    }

    @Override
    public String getAppId(String name) throws TException {
        // xmlServices takes precedence over serviceRecords when both know the name; if neither
        // does, the call throws.
        ServiceDescriptor xmlService = (ServiceDescriptor)xmlServices.get(name);
        if (xmlService != null) {
            return xmlService.getPackageName();
        }
        else {
            ServiceRecord serviceEntry = serviceRecords.get(name);
            if (serviceEntry != null) {
                return serviceEntry.appId;
            }
            else {
                throw new TException("Unable to get AppId for service: " + name);
            }
        }

    }

    @Override
    public void whisperlinkConsumerInit(String packageName) {
        Log2.debug("RegistrarService", "whisperlinkConsumerInit: " + packageName, null);
        // serviceRecords is a ConcurrentHashMap, so removing keys through removeCallbackById while
        // iterating them does not throw. Any key that contains the package name as a substring is
        // removed.
        Iterator i = serviceRecords.keySet().iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            if (key.contains(packageName)) {
                Log2.debug("RegistrarService", "Cleaning up callback with id :" + key, null);
                removeCallbackById(key);
            }
        }

        Log2.info("RegistrarService", "Removing all callbacks for app=" + packageName, null);
        CallbackConnectionCache cache = this.callbackConnections;
        Log2.debug("CallbackConnectionCache", "removing device callbacks for: " + packageName, null);
        // A blank package name skips the cache cleanup. The keys are copied before the loop so
        // that removeEntry runs while iteration is over the copy, all under the write lock.
        if (!ValueUtils.isBlank(packageName)) {
            ReentrantReadWriteLock lock = cache.lock;
            lock.writeLock().lock();
            try {
                for (String key : new ArrayList<String>(cache.callbacks.keySet())) {
                    if (key.contains(packageName)) {
                        cache.removeEntry(key);
                    }
                }
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    @Override
    public synchronized void stop() {
        // Clears registration state but leaves explorers running; stopDiscovery stops them
        // separately.
        Log2.info("RegistrarService", "Stopping Register Service", null);
        started = false;
        serviceRecords.clear();
        store.clear();
        callbackConnections.clear();
    }

    @Override
    public synchronized void start() {
        // started is set before explorers start, so announceDiscoveryRecords acts from this point
        // on.
        started = true;
        discoveryManager.startExplorers();
    }

    // ---- Service registration ----

    @Override
    public Connection registerCallback(String instanceId, String serviceName,
                                       int type, short priority, int security) {
        // Builds a callback target from the template, records it under the caller's app id, adds
        // it to the local device in the registry, and returns a Connection whose serviceId is the
        // requested service name.
        List<String> serviceNames = new ArrayList<String>();
        serviceNames.add(serviceName);
        Target callbackTarget = new Target(callbackTemplate);

        long counter;
        // Taking and advancing the counter in one locked step stops two concurrent callers from
        // getting the same sid.
        synchronized (counterLock) {
            counter = callbackCounter;
            callbackCounter++;
        }

        // Example: counter 7 with instanceId abc gives wlink_cb_7_abc; a blank instanceId gives
        // wlink_cb_7.
        callbackTarget.sid = "wlink_cb_" + counter + (ValueUtils.isBlank(instanceId) ? "" : "_" + instanceId);
        callbackTarget.accessLevel = type;
        // Each field written below is marked in setFlags: index 0 for accessLevel, 3 for version
        // and 1 for security.
        boolean[] isSet = callbackTarget.setFlags;
        isSet[0] = true;
        callbackTarget.version = priority;
        isSet[3] = true;
        callbackTarget.security = security;
        isSet[1] = true;

        String packageName = currentAppId();
        registerServiceRecord(serviceNames, callbackTarget, packageName);

        Device localDevice = ConnectionUtil.getLocalDevice();
        deviceStore.addService(callbackTarget, localDevice);

        Connection connection = new Connection(callbackTarget, ConnectionUtil.getLocalDevice());
        connection.serviceId = serviceName;
        return connection;
    }

    public void registerServiceRecord(List<String> explorers, Target target, String appId) {
        // explorers must be non-null because it is iterated directly. A name equal to memory sets
        // the flag that lets createServiceTransport try the memory channel first.
        Log2.info("RegistrarService", String.format("Registering service %s from package %s", target.sid, appId), null);

        String serviceId = target.sid;
        ServiceRecord serviceRecord;
        TransportRegistry.getInstance().lifecycle.refresh();
        boolean hasMemoryExplorer = false;

        for (String channel : explorers) {
            if (channel.equals("memory")) {
                hasMemoryExplorer = true;
                break;
            }
        }

        serviceRecord = new ServiceRecord(target, explorers, hasMemoryExplorer, appId);
        // Keyed by sid, so a repeat registration overwrites the earlier record.
        serviceRecords.put(serviceId, serviceRecord);
    }

    /**
     * Returns null for an unregistered id. If memory is not available, the loop keeps the channel
     * of the first explorer name whose lookup succeeds, and null is returned if none does.
     */
    public TTransport createServiceTransport(String serviceId) {
        TTransport transport = null;
        ServiceRecord serviceRecord = serviceRecords.get(serviceId);
        if (serviceRecord == null) {
            Log2.error("RegistrarService", "Service Id is not registered :" + serviceId, null);
        }
        else {
            TransportFactory internalChannel = null;
            // The memory channel is tried only when the record asked for it; if it is not found,
            // the explorer names are tried next.
            if (serviceRecord.hasMemoryExplorer) {
                TransportRegistry.getInstance().lifecycle.refresh();
                internalChannel = TransportRegistry.getInstance().findTransport(null, "memory");
            }
            if (internalChannel == null) {
                String explorerName;
                // findTransport runs in the loop's update clause after each name is read, and the
                // loop ends at the first non-null channel.
                for (Iterator i = serviceRecord.explorerNames.iterator(); internalChannel == null && i.hasNext(); internalChannel = TransportRegistry.getInstance().findTransport(null, explorerName)) {
                    explorerName = (String)i.next();
                }
            }

            // Returns the still-null transport when no channel could be found.
            if (internalChannel == null) {
                Log2.error("RegistrarService", "No internal channel for service :" + serviceId, null);
                return transport;
            }

            Log2.debug("RegistrarService", "Obtained internal channel :" + internalChannel.getName(), null);

            Target target = serviceRecord.description;
            // The SECURE bit in the target's security value chooses between the secure and plain
            // open on the chosen channel, both with port 0 and the sid.
            if (EnumFlags.isSet(target.security, ChannelFeatures.SECURE)) {
                transport = internalChannel.openSecureTransport(0, serviceId);
            }
            else {
                transport = internalChannel.openTransport(0, serviceId);
            }

            // Local transports are wrapped. If the service is encrypted and a SecurityModule
            // exists, that module wraps the internal transport.
            if (transport != null && !(transport instanceof ForwardingTransport)) {
                Log2.debug("RegistrarService", "Wrapping internal transport for: " + target, null);
                // When ENCRYPTED is set but no security feature is registered, the plain
                // HttpTransport wrapper is used.
                boolean encrypted = EnumFlags.isSet(target.security, ChannelFeatures.ENCRYPTED);
                boolean securityAvailable = TransportRegistry.getInstance().hasFeature(app.transport2.Connection.class);
                if (encrypted && securityAvailable) {
                    transport = TransportRegistry.getInstance().getFeature(app.transport2.Connection.class).getTransport(transport, null, null);
                }
                else {
                    transport = new HttpTransport(transport, null, null, null, true, null, null, true, null, 0, null, null, null);
                }
            }
        }

        return transport;
    }

    /**
     * Synchronized on this, the same monitor as the block in invokeServiceLostCallback, so the two
     * fan-outs never interleave. Every connection gets the callback here, with no per-device
     * filter.
     */
    public synchronized void notifyCallbacks(CallbackInvoker.Callback callback) {
        Set<Connection> callbacks = callbackConnections.connections();
        Log2.debug("RegistrarService", "Invoke callback, number of callbacks=" + callbacks.size(), null);
        Iterator i = callbacks.iterator();

        while (i.hasNext()) {
            Connection callbackConnection = (Connection)i.next();
            callbackConnections.invoke(callbackConnection, callback);
        }
    }

    public static String currentAppId() {
        // Uses the transport of the current server connection: an HttpTransport supplies its own
        // app id, while any other or absent transport falls back to the registry's app id.
        TTransport currentTransport = WpServer.currentConnection.get();
        return currentTransport instanceof HttpTransport ? ((HttpTransport) currentTransport).appId() : TransportRegistry.getInstance().getAppId();
    }

    // ---- Discovery ----

    public void processFoundDevice(Device device, String channelName) {
        // Only a device with a uuid and exactly one route goes on. A null device, a missing uuid,
        // or zero or several routes each record a counter metric and a warning, then the method
        // ends.
        DiscoveryManager manager = discoveryManager;
        Log2.Metric.MetricType counter = Log2.Metric.MetricType.COUNTER;
        DeviceService explorer = null;
        boolean hasSingleRoute;
        if (device == null) {
            Log2.metric("DEVICE_FROM_CONNECTION_NULL", counter, 1.0);
            Log2.warn("DiscoveryManager", "Remote device is null", null);
            hasSingleRoute = false;
        }
        else if (device.uuid == null) {
            Log2.metric("DEVICE_FROM_CONNECTION_NO_UUID", counter, 1.0);
            Log2.warn("DiscoveryManager", "Remote device has no UUID", null);
            hasSingleRoute = false;
        }
        else if (device.routeCount() == 0) {
            Log2.metric("DEVICE_FROM_CONNECTION_NO_ROUTES", counter, 1.0);
            Log2.warn("DiscoveryManager", "Remote device has no routes :" + device.uuid, null);
            hasSingleRoute = false;
        }
        else if (device.routeCount() == 1) {
            hasSingleRoute = true;
        }
        else {
            Log2.metric("DEVICE_FROM_CONNECTION_MULTIPLE_ROUTES", counter, 1.0);
            Log2.warn("DiscoveryManager", "Remote device has multiple routes :" + ConnectionUtil.describeRoutes(device), null);
            hasSingleRoute = false;
        }

        if (hasSingleRoute) {
            // With exactly one route, its key is the channel name used to look up candidate
            // explorers.
            String routeChannel = (String) device.routes.keySet().iterator().next();
            HashSet candidates = DiscoveryManager.getExplorersByType(routeChannel);
            if (candidates.size() == 0) {
                Log2.info("DiscoveryManager",
                        "Could not process device found from connection as channel :" + routeChannel
                        + " is not related to any explorer.", null);
            }
            else {
                if (candidates.size() > 1 && routeChannel == "inet") {
                    // prefer the mdns explorer, otherwise the last one iterated
                    Iterator i = candidates.iterator();
                    while (i.hasNext()) {
                        explorer = (DeviceService) i.next();
                        if (explorer.getExplorerType() == "mdns") {
                            break;
                        }
                    }
                }
                else {
                    // When the channel is not inet or there is a single candidate, the first
                    // explorer in iteration order is used.
                    explorer = (DeviceService) candidates.iterator().next();
                }
                // The service exchange runs on a separate thread, so this method returns without
                // waiting for it.
                ThreadUtils.execute(manager.new ServiceExchangeTask(device, explorer, channelName, routeChannel), "DiscoveryManager_SvcExchng");
            }
        }
    }

    public void onNetworkEvent(NetworkEvent networkEvent) {
        DiscoveryManager manager = discoveryManager;
        Log2.debug("DiscoveryManager", "onNetworkEvent " + networkEvent.toString(), null);
        HashSet lostChannels = new HashSet();
        Collection explorers = DiscoveryManager.getExplorers();
        DiscoveryRecordManager discovery = manager.discoveryRecords;
        Log2.debug("DiscoveryRecordManager", "onNetworkEvent: " + networkEvent, null);
        // Disabled channels are rebuilt from scratch under the record lock: no internet disables
        // inet and cloud, internet without wifi disables inet only, and refresh then applies the
        // set.
        synchronized (discovery.lock) {
            discovery.disabledChannels.clear();
            if (!networkEvent.internetConnected) {
                discovery.disabledChannels.add("inet");
                discovery.disabledChannels.add("cloud");
            }
            else if (!networkEvent.wifiConnected) {
                discovery.disabledChannels.add("inet");
            }
            discovery.refresh();
        }
        // Every explorer gets the event. A family is marked lost when its link is down, and any
        // family other than cloud, inet or bt is always marked lost. For example, wifi off with
        // internet on marks inet lost but not cloud.
        for (DeviceService explorer : (Collection<DeviceService>) explorers) {
            explorer.onNetworkEvent(networkEvent);
            String channel = explorer.getAddressFamily();
            if ("cloud".equals(channel) ? !networkEvent.internetConnected
                    : "inet".equals(channel) ? !networkEvent.wifiConnected
                    : "bt".equals(channel) ? !networkEvent.bluetoothEnabled
                    : true) {
                lostChannels.add(explorer.getAddressFamily());
            }
        }
        // Transports are removed once per lost family, even when several explorers share that
        // family.
        for (String channel : (HashSet<String>) lostChannels) {
            manager.connectivityVerifier.removeTransport(channel);
        }
    }

    public void stopDiscovery() {
        Log2.debug("RegistrarService", "stop discovery", null);
        DiscoveryManager manager = discoveryManager;
        Log2.debug("DiscoveryManager", "Stopping explorers", null);
        for (DeviceService explorer : (Collection<DeviceService>) DiscoveryManager.getExplorers()) {
            if (explorer != null) {
                // A failure stopping one explorer is logged so the rest still get stopped.
                try {
                    explorer.stop();
                }
                catch (Throwable e) {
                    Log2.debug("DiscoveryManager", "Fail to stop the explorer", e);
                }
            }
        }
        DiscoveryRecordManager discovery = manager.discoveryRecords;
        Log2.info("DiscoveryRecordManager", "stop", null);
        // inet and cloud are then disabled, as when internet is down, and the connectivity
        // verifier is stopped last.
        synchronized (discovery.lock) {
            discovery.disabledChannels.clear();
            discovery.disabledChannels.add("inet");
            discovery.disabledChannels.add("cloud");
            discovery.refresh();
        }
        manager.connectivityVerifier.stop();
    }

    public Service resolveDevice(String sid, int discoType) {
        try {
            // Fills a Service with the local device as source, the resolved device as destination
            // and the registry version as the services hash.
            Service result = new Service();
            Device ld = ConnectionUtil.getLocalDevice();
            result.connectionInfoVersion = 0;
            result.versionSet[0] = true;
            result.source = ld;
            Device device = null;

            // Any discoType other than 1 or 2 leaves the destination null.
            switch (discoType) {
                case 1:
                    device = getDevice(sid);
                    break;
                case 2:
                    DiscoveryRecordManager.DeviceCache cache = discoveryManager.discoveryRecords.cache;
                    // On a cache hit, the device is built with new Device from the cached entry
                    // while the cache lock is held; a miss throws.
                    synchronized (cache.lock) {
                        DiscoveryRecordManager.DeviceCache.Entry entry = (DiscoveryRecordManager.DeviceCache.Entry) cache.entries.get(sid);
                        if (entry != null) {
                            device = new Device(entry.device);
                        }
                    }
                    if (device == null) {
                        throw new TException("No device in DM2 with uuid=" + sid);
                    }
                    break;
            }

            result.destination = device;
            result.sourceServicesHash = deviceStore.version();
            return result;
        }
        catch (Throwable e) {
            // rethrows checked exceptions without declaring them
            throw rethrow(e);
        }
    }

    // ---- Internal methods ----

    public void removeCallbackById(String callbackId) {
        // Drops the record, then the service from the local device's registry entry; this expects
        // the local uuid to have an entry.
        serviceRecords.remove(callbackId);
        DeviceRegistry registry = deviceStore;
        String localUuid = ConnectionUtil.getLocalUuid();
        synchronized (registry) {
            registry.entry(localUuid).removeService(callbackId);
        }
    }

    public boolean shouldInvokeCallback(String uuid, String serviceId) {
        // Defaults to true, so only sids with the checked prefix can ever be suppressed.
        boolean shouldInvoke = true;
        // amzn.aiv callbacks are skipped for devices reachable over a reserved channel
        if (serviceId.startsWith("amzn.aiv")) {
            Device device = null;

            // A lookup failure is logged and treated as no device, which leaves the callback
            // allowed.
            try {
                device = discoveryManager.deviceRegistry.find(uuid, true);
            }
            catch (TException e) {
                Log2.warn("RegistrarService", "Exception when attempting to get the latest device and invoke hacked callback :" + e.getMessage(), null);
            }

            if (device == null || device.routeCount() == 0) {
                return shouldInvoke;
            }

            // One route on a reserved channel is enough to suppress the callback. For example,
            // routes {bt, inet} return false.
            Iterator i = device.routes.keySet().iterator();

            while (i.hasNext()) {
                String reserved = (String)i.next();
                if (reservedChannels.contains(reserved)) {
                    shouldInvoke = false;
                    return shouldInvoke;
                }
            }
        }

        return shouldInvoke;
    }

    public synchronized void announceDiscoveryRecords(boolean restart) {
        Log2.debug("RegistrarService", "announce discovery records: started=" + started + ",force=" + restart, null);
        // Does nothing before start or after stop.
        if (started) {
            discoveryManager.reAnnounceDiscoveryRecords(restart);
        }
    }

    public void invokeServiceLostCallback(DeviceService explorer, Target address, Device remoteDevice) {
        // All three arguments must be non-null and the explorer must report a type; otherwise the
        // call only logs an error.
        if (explorer != null && address != null && remoteDevice != null) {
            String explorerId = explorer.getExplorerType();
            if (explorerId == null) {
                Log2.error("RegistrarService", "Invalid service input for invokeServiceRemovedCallback. device: " + remoteDevice.uuid + ", description : " + address.sid, null);
            }
            else {
                ServiceRemovedCallback callback = new ServiceRemovedCallback(remoteDevice, address, explorerId);
                String  deviceUUID = remoteDevice.uuid;
                String serviceId = address.sid;

                // The filter depends only on the device and the sid, not on the connection, so it
                // gives the same answer for every connection in this loop.
                synchronized(this) {
                    Set cons = callbackConnections.connections();
                    Iterator i = cons.iterator();
                    while (i.hasNext()) {
                        Connection callbackConnection = (Connection)i.next();
                        if (!shouldInvokeCallback(deviceUUID, serviceId)) {
                            Log2.debug("RegistrarService", "Registrar callback skipped, callback=" + ConnectionUtil.describe(callbackConnection) + " for device :" + deviceUUID, null);
                        }
                        else {
                            callbackConnections.invoke(callbackConnection, callback);
                        }
                    }
                }
            }

        }
        else {
            // Names each null argument, for example a null explorer and device give " Explorer
            // Device".
            StringBuffer result = new StringBuffer();
            if (explorer == null) {
                result.append(" Explorer");
            }

            if (address == null) {
                result.append(" Description");
            }

            if (remoteDevice == null) {
                result.append(" Device");
            }
            Log2.error("RegistrarService", "Illegal arguments to serviceLost:" + result.toString(), null);
        }
    }

    // ---- Utility methods ----

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        // T is erased, so the cast does no check at run time and the original throwable is thrown
        // unchanged. The return type only lets callers write throw rethrow(e).
        throw (T)e;
    }

    @Override
    public Object owner() {
        return this;
    }

    @Override
    public TProcessor factory() {
        // Each call builds a new ServiceStub bound to this service.
        return new ServiceStub(this, 1);
    }
}
