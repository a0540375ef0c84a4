/*
 * Client stubs for the registrar's calls. Methods that declare TException pair send with receive
 * and pass failures up; the others go through get or the private call helper, which asks for a
 * void reply. Returned lists are raw ArrayLists whose element class is the one passed to get or
 * receive, for example Target for getFilteredServices.
 */
package device;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TType;

import java.util.ArrayList;
import java.util.List;

/**
 * Thrift client of the registrar (served by app.remote.ServiceStub). Each DeviceStore method sends
 * the call of its Thrift name and returns the reply's result.
 */
public final class DiscoveryClient extends ThriftClient implements DeviceStore {

    /**
     * ConnectionUtil.createConnectionManager passes this factory to connection.ConnectionManager
     * together with the registrar's description.
     */
    public static final class Factory implements TServiceClientFactory<DiscoveryClient> {
        public DiscoveryClient getClient(TProtocol prot) {
            return new DiscoveryClient(prot, prot);
        }

        public DiscoveryClient getClient(TProtocol iprot, TProtocol oprot) {
            return new DiscoveryClient(iprot, oprot);
        }
    }

    public DiscoveryClient(TProtocol iprot, TProtocol oprot) {
        super(iprot, oprot);
    }

    public Target registerService(Target service, List<String> explorers) throws TException {
        send("registerService", service, explorers);
        return (Target) receive("registerService", TType.STRUCT, Target.class);
    }

    public void deregisterService(Target service) {
        call("deregisterService", service);
    }

    /**
     * Unlike the other send/receive methods, this one declares no TException, so a failure is
     * rethrown wrapped in IllegalStateException; callers that catch only TException will not see
     * it.
     */
    public Connection registerCallback(String instanceId, String serviceName, int type, short priority, int security) {
        try {
            send("registerCallback", instanceId, serviceName, type, priority, security);
            return (Connection) receive("registerCallback", TType.STRUCT, Connection.class);
        } catch (TException e) {
            throw new IllegalStateException(e);
        }
    }

    public void deregisterCallback(Connection callback) {
        call("deregisterCallback", callback);
    }

    public ArrayList getLocalRegisteredServices() {
        return (ArrayList) get("getLocalRegisteredServices", TType.LIST, Target.class);
    }

    /**
     * Like the other send/receive methods, search and searchAll give the caller the declared
     * TException when they fail.
     */
    public void search(Target service, List<String> explorers) throws TException {
        send("search", service, explorers);
        receive("search", TType.VOID, null);
    }

    public void searchAll(Target service, List<String> explorers, boolean addNew) throws TException {
        send("searchAll", service, explorers, addNew);
        receive("searchAll", TType.VOID, null);
    }

    public void cancelSearch(ArrayList explorers) throws TException {
        send("cancelSearch", explorers);
        receive("cancelSearch", TType.VOID, null);
    }

    public void addRegistrarListener(Connection listener) {
        call("addRegistrarListener", listener);
    }

    public void removeRegistrarListener(Connection listener) {
        call("removeRegistrarListener", listener);
    }

    public ArrayList getKnownDevices(Query filter) {
        return (ArrayList) get("getKnownDevices", TType.LIST, Device.class, filter);
    }

    public void verifyConnectivity(List<Device> devices) {
        call("verifyConnectivity", devices);
    }

    /**
     * ConnectionUtil.findService takes the first element of this list and treats a null or empty
     * list as no match.
     */
    public ArrayList getFilteredServices(Query filter) throws TException {
        send("getFilteredServices", filter);
        return (ArrayList) receive("getFilteredServices", TType.LIST, Target.class);
    }

    /**
     * The call name is getAllServices, and the element class is ServiceExchangeResult, not Target,
     * so casting the elements to Target fails.
     */
    public ArrayList getServices() {
        return (ArrayList) get("getAllServices", TType.LIST, ServiceExchangeResult.class);
    }

    /**
     * Sent as getServicesByDevice; the cast to List<Target> is unchecked.
     */
    public List<Target> listTargets(Device device) {
        return (List<Target>) get("getServicesByDevice", TType.LIST, Target.class, device);
    }

    /**
     * ConnectionUtil.getDevice turns any exception from here, TException included, into a null
     * result.
     */
    public Device getDevice(String uuid) throws TException {
        send("getDevice", uuid);
        return (Device) receive("getDevice", TType.STRUCT, Device.class);
    }

    public ArrayList getDevicesAndAllExplorerRoutes() {
        return (ArrayList) get("getDevicesAndAllExplorerRoutes", TType.LIST, Device.class);
    }

    /**
     * The two variants differ only in the call name they send; both decode a Service struct.
     */
    public Service getConnectionInfo(String uuid) {
        return (Service) get("getConnectionInfo", TType.STRUCT, Service.class, uuid);
    }

    public Service getConnectionInfo2(String uuid) {
        return (Service) get("getConnectionInfo2", TType.STRUCT, Service.class, uuid);
    }

    public void clearDiscoveredCache() {
        call("clearDiscoveredCache");
    }

    public ArrayList getAvailableExplorers() {
        return (ArrayList) get("getAvailableExplorers", TType.LIST, String.class);
    }

    /**
     * The arguments go out as discoverable, type, explorers, which is not the parameter order;
     * reordering them changes what is sent.
     */
    public void setDiscoverable(int type, List explorers, boolean discoverable) throws TException {
        send("setDiscoverable", discoverable, type, explorers);
        receive("setDiscoverable", TType.VOID, null);
    }

    public void registerDataExporter(Target exporter, List<String> providers) {
        call("registerDataExporter", exporter, providers);
    }

    public void deregisterDataExporter(Target exporter) {
        call("deregisterDataExporter", exporter);
    }

    public void whisperlinkConsumerInit(String packageName) {
        call("whisperlinkConsumerInit", packageName);
    }

    /**
     * Returns the string reply as it comes; the cast relies on receive handing back a String for
     * TType.STRING.
     */
    public String getAppId(String sid) throws TException {
        send("getAppId", sid);
        return (String) receive("getAppId", TType.STRING, String.class);
    }

    /** DeviceStore declares no TException here: a failed call is thrown unchecked. */
    private void call(String name, Object... args) {
        get(name, TType.VOID, null, args);
    }
}
