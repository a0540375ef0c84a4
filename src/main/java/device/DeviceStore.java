package device;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps devices, their targets, connections, services and queries; many members throw wd.g_2 when
 * an operation fails.
 */
public interface DeviceStore {

	public void setDevices(List<Device> devices);

	public ArrayList getDevices();

	public void addTarget(Target target);

	public void addTargets(Target t, List<String> names);

	/**
	 * The freshness flag is passed through with the names to be updated for the target.
	 */
	public void updateTargets(Target t, List<String> names, boolean freshness) throws wd.g_2;

	public void fetchTargets(Target t, List<String> names) throws wd.g_2;

	public List<Target> listTargets(Device device);

	public void removeTarget(Target target);

	public void removeDevice(String uuid);

	public Device getDevice(String uuid) throws wd.g_2;

	public void addConnection(Connection connection);

	public void updateConnection(Connection connection);

	public void removeConnection(Connection connection);

	public ArrayList getConnections();

	public Service findService(String id);

	public Connection createConnection(String uuid, String path, int ttl, short type, int port);

	/**
	 * When sendRetries is true, requests are sent again with retries; data is an untyped list of
	 * payloads for the given command.
	 */
	public void sendRequests(int cmd, List data, boolean sendRetries) throws wd.g_2;	

	public String resolveAddress(String uuid) throws wd.g_2;

	public ArrayList findQueries(Query query);

	public void loadQueries(ArrayList byes) throws wd.g_2;

	public ArrayList buildQueries(Query query) throws wd.g_2;

	/**
	 * Returns the merged target, combining t with the named dependents.
	 */
	public Target mergeTarget(Target t, List<String> dependents) throws wd.g_2;

	public ArrayList listPending();

	public Service getService(String uuid);

	public ArrayList getServices();

	/**
	 * Drops everything the store holds.
	 */
	public void clear();
}
