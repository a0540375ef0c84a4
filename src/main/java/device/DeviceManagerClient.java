/*
 * Client stubs for the remote device-manager calls. Each method names a Thrift call and either
 * pairs send with receive, which lets TException reach the caller, or goes through the inherited
 * get, which takes the call name, the reply type, the result class and the arguments in one step.
 * The nested Factory builds a client from protocols.
 */
package device;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TType;

import java.util.List;

/**
 * Thrift client of a DeviceManager (served by RpcDispatcher kind 0).
 */
public final class DeviceManagerClient extends ThriftClient implements RemoteDeviceService {

    public static final class Factory implements TServiceClientFactory<DeviceManagerClient> {
        /**
         * The single-protocol form uses the same protocol for input and output, as ConnectionUtil
         * does when it builds these clients by hand.
         */
        public DeviceManagerClient getClient(TProtocol prot) {
            return new DeviceManagerClient(prot, prot);
        }

        public DeviceManagerClient getClient(TProtocol iprot, TProtocol oprot) {
            return new DeviceManagerClient(iprot, oprot);
        }
    }

    public DeviceManagerClient(TProtocol iprot, TProtocol oprot) {
        super(iprot, oprot);
    }

    /**
     * SymmetricDiscovery calls this with a null userId and ignores the returned result.
     */
    public ServiceExchangeResult exchangeDeviceServices(ServiceExchangeResult services, String userId) throws TException {
        send("exchangeDeviceServices", services, userId);
        return (ServiceExchangeResult) receive("exchangeDeviceServices", TType.STRUCT, ServiceExchangeResult.class);
    }

    public ServiceExchangeResult getDeviceServices() {
        return (ServiceExchangeResult) get("getDeviceServices", TType.STRUCT, ServiceExchangeResult.class);
    }

    public ServiceExchangeResult getDeviceServicesBySid(String sid) {
        return (ServiceExchangeResult) get("getDeviceServicesBySid", TType.STRUCT, ServiceExchangeResult.class, sid);
    }

    /**
     * The call name on the wire is remoteServicesFound, not the Java method name; the lost
     * notification below is likewise sent as remoteServicesLost.
     */
    public void notifyRemoteServicesFound(Device device, List<Target> services, String hash) throws TException {
        send("remoteServicesFound", device, services, hash);
        receive("remoteServicesFound", TType.VOID, null);
    }

    public void notifyRemoteServicesLost(Device device, List<Target> services, String hash) throws TException {
        send("remoteServicesLost", device, services, hash);
        receive("remoteServicesLost", TType.VOID, null);
    }

    public Connection getDataExporterFor(String sid) {
        return (Connection) get("getDataExporterFor", TType.STRUCT, Connection.class, sid);
    }

    public Target getLocalService(String sid) {
        return (Target) get("getLocalService", TType.STRUCT, Target.class, sid);
    }

    public void registerUserListener(Connection listener, boolean sync) {
        get("registerUserListener", TType.VOID, null, listener, sync);
    }

    public void deregisterUserListener(Connection listener) {
        get("deregisterUserListener", TType.VOID, null, listener);
    }

    /**
     * ConnectionUtil.verifyChannel compares the uuid in this result with that of the device it
     * dialed.
     */
    public Device getFullDeviceInfo() {
        return (Device) get("getFullDeviceInfo", TType.STRUCT, Device.class);
    }

    public UserInfo getCurrentUserInfo(boolean sync) {
        return (UserInfo) get("getCurrentUserInfo", TType.STRUCT, UserInfo.class, sync);
    }

}
