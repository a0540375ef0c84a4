/*
 * Calls a device serves remotely. RpcDispatcher with kind 0 decodes each Thrift message by name
 * and invokes the matching method on a delegate of this type, writing any non-null result back as
 * reply field 0.
 */
package device;

import org.apache.thrift.TException;

import java.util.List;

public interface RemoteDeviceService {

    ServiceExchangeResult exchangeDeviceServices(ServiceExchangeResult result, String userId) throws TException;

    ServiceExchangeResult getDeviceServices();

    ServiceExchangeResult getDeviceServicesBySid(String servicesSid);

    /**
     * Invoked for the message "remoteServicesFound"; the dispatcher passes the hash field of the
     * decoded arguments as userId.
     */
    void notifyRemoteServicesFound(Device device, List<Target> services, String userId) throws TException;

    void notifyRemoteServicesLost(Device device, List<Target> services, String userId) throws TException;

    Connection getDataExporterFor(String route);

    Target getLocalService(String serviceSid);

    void registerUserListener(Connection connection, boolean sync);

    void deregisterUserListener(Connection connection);

    Device getFullDeviceInfo();

    UserInfo getCurrentUserInfo(boolean sync);
}
