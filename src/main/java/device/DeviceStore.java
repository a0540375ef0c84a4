package device;

import org.apache.thrift.TException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps devices, their targets, connections, services and queries; many members throw TException when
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
	public void updateTargets(Target t, List<String> names, boolean freshness) throws TException;

	public void fetchTargets(Target t, List<String> names) throws TException;

	public List<Target> listTargets(Device device);

	public void removeTarget(Target target);

	public void removeDevice(String uuid);

	public Device getDevice(String uuid) throws TException;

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
	public void sendRequests(int cmd, List data, boolean sendRetries) throws TException;	

	public String resolveAddress(String uuid) throws TException;

	public ArrayList findQueries(Query query);

	public void loadQueries(ArrayList byes) throws TException;

	public ArrayList buildQueries(Query query) throws TException;

	/**
	 * Returns the merged target, combining t with the named dependents.
	 */
	public Target mergeTarget(Target t, List<String> dependents) throws TException;

	public ArrayList listPending();

	public Service getService(String uuid);

	public ArrayList getServices();

	/**
	 * Drops everything the store holds.
	 */
	public void clear();
}
