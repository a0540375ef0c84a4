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

	public ArrayList getLocalRegisteredServices();

	public void deregisterService(Target target);

	public void registerDataExporter(Target t, List<String> names);

	/**
	 * The freshness flag is passed through with the names to be updated for the target.
	 */
	public void searchAll(Target t, List<String> names, boolean freshness) throws TException;

	public void search(Target t, List<String> names) throws TException;

	public List<Target> listTargets(Device device);

	public void deregisterDataExporter(Target target);

	public void whisperlinkConsumerInit(String uuid);

	public Device getDevice(String uuid) throws TException;

	public void addRegistrarListener(Connection connection);

	public void deregisterCallback(Connection connection);

	public void removeRegistrarListener(Connection connection);

	public ArrayList getDevicesAndAllExplorerRoutes();

	public Service getConnectionInfo2(String id);

	public Connection registerCallback(String uuid, String path, int ttl, short type, int port);

	/**
	 * When sendRetries is true, requests are sent again with retries; data is an untyped list of
	 * payloads for the given command.
	 */
	public void setDiscoverable(int cmd, List data, boolean sendRetries) throws TException;	

	public String getAppId(String uuid) throws TException;

	public ArrayList getKnownDevices(Query query);

	public void cancelSearch(ArrayList byes) throws TException;

	public ArrayList getFilteredServices(Query query) throws TException;

	/**
	 * Returns the merged target, combining t with the named dependents.
	 */
	public Target registerService(Target t, List<String> dependents) throws TException;

	public ArrayList getAvailableExplorers();

	public Service getConnectionInfo(String uuid);

	public ArrayList getServices();

	/**
	 * Drops everything the store holds.
	 */
	public void clearDiscoveredCache();
}
