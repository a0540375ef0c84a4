/*
 * Declares the operations a device store must supply: registering and deregistering services, data
 * exporters, callbacks and registrar listeners; starting and cancelling searches; and looking up
 * devices, targets, routes, explorers and connection details. Several methods take or return
 * Target, Connection, Service or Query values alongside Device records. Only some methods declare
 * TException, so the others cannot pass that checked exception on to callers.
 */
package device;

import org.apache.thrift.TException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps devices, their targets, connections, services and queries; many members throw TException when
 * an operation fails.
 */
public interface DeviceStore {

	public void verifyConnectivity(List<Device> devices);

	/**
	 * A raw ArrayList return, as in several other methods here, leaves the element type unchecked,
	 * so callers must cast each element.
	 */
	public ArrayList getLocalRegisteredServices();

	public void deregisterService(Target target);

	public void registerDataExporter(Target exporter, List<String> providers);

	public void searchAll(Target description, List<String> serviceNames, boolean addNew) throws TException;

	public void search(Target exporter, List<String> providers) throws TException;

	public List<Target> listTargets(Device device);

	public void deregisterDataExporter(Target exporter);

	public void whisperlinkConsumerInit(String packageName);

	public Device getDevice(String uuid) throws TException;

	public void addRegistrarListener(Connection connection);

	public void deregisterCallback(Connection connection);

	public void removeRegistrarListener(Connection connection);

	public ArrayList getDevicesAndAllExplorerRoutes();

	public Service getConnectionInfo2(String id);

	public Connection registerCallback(String instanceId, String serviceName, int type, short priority, int security);

	/**
	 * explorers is a raw List as well.
	 */
	public void setDiscoverable(int type, List explorers, boolean discoverable) throws TException;

	public String getAppId(String sid) throws TException;

	public ArrayList getKnownDevices(Query query);

	public void cancelSearch(ArrayList queries) throws TException;

	public ArrayList getFilteredServices(Query query) throws TException;

	/**
	 * Returns the registered description.
	 */
	public Target registerService(Target description, List<String> serviceNames) throws TException;

	public ArrayList getAvailableExplorers();

	public Service getConnectionInfo(String uuid);

	public ArrayList getServices();

	/**
	 * Drops every discovered device but the local one.
	 */
	public void clearDiscoveredCache();
}
