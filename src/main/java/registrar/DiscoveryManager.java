package registrar;

import connection.ConnectionUtil;
import connection.Log2;
import device.Device;
import device.ServiceExchangeResult;
import device.Target;
import explorer.ExplorerRegistry;
import exchange.ServiceExchanger;
import util.ValueUtils;
import device.verify.ConnectivityVerifier;
import device.verify.DeviceFoundVerifier;
import device.verify.DeviceLostTaskDispatcher;
import device.verify.DeviceLostVerifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages the explorers and keeps the device registry up to date with the
 * devices and services they find or lose.
 */
public final class DiscoveryManager implements ExplorerCallback {

	public final DeviceRegistry deviceRegistry;
	public final RegistrarService registrar;
	public final Set<String> exchangingUuids;
	public final DiscoveryRecordManager discoveryRecords;
	public final ConnectivityVerifier connectivityVerifier;

	public DiscoveryManager(RegistrarService registrar, UpdateProvider updateProvider) {
		this.registrar = registrar;
		this.deviceRegistry = registrar.deviceStore;
		connectivityVerifier = new ConnectivityVerifier(this);
		// Synchronized so add and remove calls from concurrently running exchange tasks are
		// atomic.
		exchangingUuids = Collections.synchronizedSet(new HashSet<String>());
		discoveryRecords = new DiscoveryRecordManager(updateProvider);
	}

	/**
	 * Get explorer by id.
	 * 
	 * @param explorerId The explorer id.
	 * @return The explorer, or null if the id is empty or unknown.
	 */
	public static DeviceService getExplorer(String explorerId) {
		// An empty or unknown id yields null, which the callers record as failed.
		if (ValueUtils.isEmpty(explorerId)) {
			return null;
		}

		final ExplorerRegistry explorerRegistry = ExplorerRegistry.getInstance();
		return explorerRegistry.explorers.get(explorerId);
	}

	/**
	 * Gets the registered explorers.
	 */
	public static Collection getExplorers() {
		return ExplorerRegistry.getInstance().explorers.values();
	}

	/**
	 * Starts search on the given explorers, or on all explorers if the list is
	 * null. A failing or unknown explorer doesn't keep the others from
	 * starting; its id is recorded and reported once all were tried.
	 * 
	 * @throws IllegalStateException
	 *             if one or more explorers failed
	 */
	public static void startSearch(List explorerIds, boolean stopRunningExplorers) {

		if (explorerIds == null) {
			explorerIds = getExplorerIds();
		}

		// Run search with all explorers
		HashSet failedExplorers = new HashSet();
		// The list is cast unchecked; a non-String element throws ClassCastException when reached.
		for (String explorerId : (List<String>) explorerIds) {
			// Retrieve explorer by id, from stored map
			DeviceService explorer;
			explorer = DiscoveryManager.getExplorer(explorerId);
			// Try search with explorer
			if (explorer != null) {
				try {
					explorer.search();
					continue; // success, next explorer
				} catch (Throwable e) {
					Log2.debug("DiscoveryManager", "Fail to search on explorer, explorer id=" + explorer.getExplorerType(),
							null);
					// The failure is recorded under the explorer's own id.
					explorerId = explorer.getExplorerType();
				}
			}

			// Unknown and failed explorers are reported
			failedExplorers.add(explorerId);
		}

		// After all are executed, fail if there are failed explorers
		throwIfFailed("Start search", failedExplorers);
	}

	/**
	 * Stops search on the given explorers, or on all explorers if the list is
	 * null. A failing or unknown explorer doesn't keep the others from
	 * stopping; its id is recorded and reported once all were tried.
	 * 
	 * @throws IllegalStateException
	 *             if one or more explorers failed
	 */
	public static void stopSearch(ArrayList explorerIds) {

		if (explorerIds == null) {
			explorerIds = getExplorerIds();
		}

		// Run stop search with all explorers
		HashSet failedExplorers = new HashSet();
		for (String explorerId : (ArrayList<String>) explorerIds) {
			// Retrieve explorer by id, from stored map
			DeviceService explorer;
			explorer = DiscoveryManager.getExplorer(explorerId);
			// Try stop search with explorer
			if (explorer != null) {
				try {
					explorer.stopSearch();
					continue; // success, next explorer
				} catch (Throwable e) {
					Log2.debug("DiscoveryManager",
							"Failed to mark discoverable for explorer, explore id=" + explorerId, e);
				}
			}

			// Unknown and failed explorers are reported
			failedExplorers.add(explorerId);
		}

		// After all are executed, fail if there are failed explorers
		throwIfFailed("Stop search", failedExplorers);
	}

	/**
	 * Starts the connectivity verifier, the discovery records and all
	 * registered explorers.
	 */
	public final void startExplorers() {
		Log2.debug("DiscoveryManager", "starting explorers", null);

		final ConnectivityVerifier connectivityVerifier = this.connectivityVerifier;
		// The verifiers are started at most once; a repeated call still initializes the records
		// and starts the explorers again.
		if (connectivityVerifier.running) {
			Log2.warn("ConnectivityVerifier", "Already started, don't start again", null);
		} else {
			final DeviceLostVerifier lostVerifier = connectivityVerifier.lostVerifier;
			synchronized (lostVerifier) {
				lostVerifier.worker.start(1, false);
				// The dispatcher is created and assigned while holding the lost verifier's lock,
				// after the worker state is set, so others locking the verifier see the worker
				// state and dispatcher together.
				final DeviceLostTaskDispatcher dispatcher = lostVerifier.dispatcher = new DeviceLostTaskDispatcher(lostVerifier, lostVerifier.manager, lostVerifier.worker);
				dispatcher.start();
			}
			connectivityVerifier.foundVerifier.start();
			// Set only after both verifiers started; until then checkDevices throws.
			connectivityVerifier.running = true;
		}

		// The records are initialized before any explorer is started with this manager as its
		// callback.
		discoveryRecords.initialize();

		// Explorers listed here are removed from the registry and stopped
		ArrayList runnableExplorers = new ArrayList();
		final ServiceUpdate update = this.registrar.store.getUpdate();
		Log2.debug("DiscoveryManager", "update=" + update, null);
		final Collection<DeviceService> all = getExplorers();
		for (final DeviceService explorer : all) {
			explorer.attach(this, this.registrar);
		}

		final ExplorerRegistry explorerRegistry = ExplorerRegistry.getInstance();
		for (final Object b : runnableExplorers) {
			final DeviceService explorer = (DeviceService)b;
			final String explorerId = explorer.getExplorerType();
			explorerRegistry.explorers.remove(explorerId).stop();
		}
	}

	/**
	 * Validates discovered devices remotely from any source.
	 * 
	 * @param devices
	 *            The devices to be validated (can be null).
	 */
	public final void checkDevices(List<Device> devices) {
		// Block in case of stopping or not started.
		if (!this.connectivityVerifier.running) {
			throw new IllegalStateException("Can't check devices before validator is started");
		}

		// Null or empty do nothing
		if (devices == null || devices.isEmpty()) {
			Log2.info("ConnectivityVerifier", "No devices to verifiy, return", null);

			return;
		}

		final DeviceFoundVerifier foundVerifier = this.connectivityVerifier.foundVerifier;
		synchronized (foundVerifier) {
			final HashSet channelQueue = DeviceFoundVerifier.collectChannels(devices);
			// The queue is replaced, not appended to, under the verifier's lock; collectChannels
			// returns a HashSet, so duplicate channels appear once.
			foundVerifier.taskQueue.clear();
			foundVerifier.taskQueue.addAll(channelQueue);
		}

		// (re-)check devices
		this.connectivityVerifier.foundVerifier.removeExpired();
		this.connectivityVerifier.lostVerifier.clear();
	}

	/**
	 * Marks the given explorers discoverable or not.
	 * 
	 * @param explorerIds
	 *            The explorer ids to mark discoverable (can't be null).
	 * @param discoverable
	 *            True to activate discoverable, false otherwise.
	 * @return The ids of the explorers that are unknown or failed.
	 */
	public static HashSet markDiscoverable(List explorerIds, boolean discoverable) {
		// Unlike startSearch and stopSearch, failures are returned instead of thrown; a null list
		// throws NullPointerException.
		HashSet failedExplorers = new HashSet();
		for (String explorerId : (List<String>) explorerIds) {
			// Retrieve explorer by id, from stored map
			DeviceService explorer;
			explorer = DiscoveryManager.getExplorer(explorerId);
			// Try mark discoverable with explorer
			if (explorer != null) {
				try {
					if (discoverable) {
						explorer.markDiscoverable();
					} else {
						explorer.markUndiscoverable();
					}
					continue; // success, next explorer
				} catch (Throwable e) {
					Log2.debug("DiscoveryManager", "Failed to mark discoverable for explorer, explore id="
							+ explorerId, e);
				}
			}

			failedExplorers.add(explorerId);
		}
		return failedExplorers;
	}

	/**
	 * Gets the ids of all registered explorers.
	 * 
	 * @return an ArrayList Non null
	 */
	public static ArrayList getExplorerIds() {
		Collection explorers = getExplorers();
		ArrayList ids = new ArrayList(explorers.size());

		for (Object explorer : explorers) {
			DeviceService explorerd = (DeviceService)explorer;
			ids.add(explorerd.getExplorerType());
		}

		return ids;

	}

	/**
	 * Gets explorers by type identifier.
	 * 
	 * @param typeId
	 *            Type identifier (cannot be null).
	 * @return Non null
	 */
	public static HashSet<DeviceService> getExplorersByType(String typeId) {
		Collection explorers = getExplorers();
		HashSet set = new HashSet(explorers.size() * 2);

		for (Object explorer : explorers) {
			DeviceService explorerd = (DeviceService)explorer;
			if (typeId.equals(explorerd.getAddressFamily())) {
				set.add(explorer);
			}
		}

		return set;
	}

	/**
	 * Throws an exception if there are failed explorers.
	 * 
	 * @param message
	 *            The failure message.
	 * @param failedExplorers
	 *            The explorers that failed.
	 * @throws IllegalStateException
	 *             in case failedExplorers not empty.
	 */
	public static void throwIfFailed(String message, HashSet failedExplorers) {
		// An empty set returns without throwing.
		if (!failedExplorers.isEmpty()) {
			throw new IllegalStateException(message + " failed on explorers, explorers ids="
					+ failedExplorers);
		}
	}

	@Override
	public final void reAnnounceDiscoveryRecords(boolean includingUuid) {
		final String LM = "reAnnounceDiscoveryRecords() ";
		final ServiceUpdate update = registrar.store.getUpdate();
		Log2.debug("DiscoveryManager", LM + "update=" + update, null);

		final DiscoveryRecordManager discoRecord = this.discoveryRecords;

		String previousAccount = discoRecord.lastAccountHint;
		final Device device = ConnectionUtil.getLocalDevice();
		String deviceAccount = device.accountHint;
		// The new hint is stored before the account-change work, so a later call with the same
		// account skips that branch even if this one throws.
		discoRecord.lastAccountHint = deviceAccount;
		boolean accountChanged = !ValueUtils.equal(previousAccount, deviceAccount);
		if (accountChanged) {
			// the tcomm explorer and the stored records follow the new account
			DeviceService tcomm = null;
			Collection ecs = getExplorers();
			for (Object ecO : ecs) {
				DeviceService ec = (DeviceService)ecO;
				// Only the first explorer with id "tcomm" is told of the account change.
				if ("tcomm".equals(ec.getExplorerType())) {
					tcomm = ec;
					break;
				}
			}
			if (tcomm != null) {
				tcomm.onAccountChanged();
			}
			// The local device update and the re-adding of all stored records happen under the
			// records' lock; an empty record list adds nothing.
			synchronized (discoRecord.lock) {
				discoRecord.registrar.updateLocalDevice(device);
				final ArrayList records = discoRecord.recordMap.getAll();
				if (!records.isEmpty()) {
					discoRecord.registrar.addDiscoveryRecords(records);
				}
			}
		}
		// let every explorer add its discovery record
		Collection all = getExplorers();
		for (Object b : all) {
			DeviceService explorer = (DeviceService)b;
			// A failing explorer is logged and the loop goes on with the next one.
			try {
				explorer.addDiscoveryRecord();
			} catch (Exception ex) {
				String name;
				if (explorer == null) {
					name = "null";
				} else {
					name = explorer.getExplorerType();
				}
				Log2.error("DiscoveryManager", "Explorer " + name + " failed adding discovery record for " + update
						.services, ex);
			}
		}
	}

	@Override
	public final boolean onDeviceFound(DeviceService explorer, Device scannedDevice) {

		// The local device is never added; returns false as "not updated".
		if (ConnectionUtil.isLocalDevice(scannedDevice)) {
			Log2.error("DiscoveryManager", "Local device re-discovered again! This should not happen", null);
			return false;
		}

		// snapshot of the registered devices
		DeviceRegistry deviceRegistry = this.deviceRegistry;
		final List<Device> paired;
		// The registered devices are copied under the registry lock, so the duplicate search below
		// runs without holding it; entries that toDevice turns into null are left out.
		synchronized (deviceRegistry) {
			paired = new ArrayList<Device>(deviceRegistry.devices.size());
			for (Map.Entry entry : (Set<Map.Entry>) deviceRegistry.devices.entrySet()) {
				Device pairedDevice = deviceRegistry.toDevice(entry);
				if (pairedDevice != null) {
					paired.add(pairedDevice);
				}
			}
		}
		final String newMaster = scannedDevice.cdsId;

		Device duplicateMaster;
		// An empty cdsId never matches; otherwise the first registered device with the same cdsId,
		// ignoring case, is the duplicate.
		if (ValueUtils.isEmpty(newMaster) || paired.size() == 0) {
			duplicateMaster = null;
		} else {
			Iterator iterator = paired.iterator();
			while (true) {
				if (iterator.hasNext()) {
					duplicateMaster = (Device)iterator.next();
					String pairedMaster = duplicateMaster.cdsId;
					if (!ValueUtils.isEmpty(pairedMaster)
							&& newMaster.equalsIgnoreCase(pairedMaster)) {
						Log2.debug("WPDeviceUtil", "Found CdsId in list:" + ConnectionUtil.describe(
								duplicateMaster), null);
						break;
					}
				} else {
					duplicateMaster = null;
					break;
				}
			}
		}

		List transferredServices = null;
		if (duplicateMaster != null) {
			// 5: WhisperCast device
			if (duplicateMaster.deviceType == 5) {
				Log2.info("DiscoveryManager", "Found duplicate WhisperCast device - removing and transferring services", null);
				// Read before the duplicate is dropped and the scanned device added.
				transferredServices = deviceRegistry.getServices(duplicateMaster.uuid);
				// drop the duplicate device
				onDeviceLost(explorer, duplicateMaster);
			} else {
				Log2.debug("DiscoveryManager", "Found CDS Duplicate that is not a WhisperCastDisplay! New Device="+ConnectionUtil.describe(scannedDevice)+" duplicate="+ConnectionUtil.describe(duplicateMaster), null);
			}
		}

		final boolean updated = deviceRegistry.addDevice(explorer, scannedDevice);
		Log2.info("DiscoveryManager", "deviceFound(): uuid=" + ConnectionUtil.describe(scannedDevice) + " explorer=" + explorer
				.getExplorerType() + " updated=" + updated, null);

		if (updated) {
			// Services are replayed through onServiceAdded only when addDevice reported an update.
			if (transferredServices != null) {
				for (Object t : transferredServices) {
					Target target = (Target)t;
					Log2.debug("DiscoveryManager", "service transferred: device="+ConnectionUtil.describe(scannedDevice)+", service="+target.sid, null);
					onServiceAdded(explorer, target, scannedDevice);
				}
			}
		}
		return updated;
	}

	public final void onDeviceLost(DeviceService explorer, Device lostDevice) {
		// Read before the explorer is removed, so the lost callbacks get the services as they
		// were.
		final List<Target> oldServices = deviceRegistry.getServices(lostDevice.uuid);

		boolean deviceLost;
		DeviceRegistry registry = this.deviceRegistry;
		synchronized (registry) {
			String uuid = lostDevice.uuid;
			if (registry.devices.containsKey(uuid)) {
				// An unknown uuid counts as not lost; otherwise removeExplorer decides and no
				// callback fires when it returns false.
				deviceLost = ((DeviceServicesRecord) registry.devices.get(uuid)).disableService(explorer);
			} else {
				deviceLost = false;
			}
		}
		Log2.debug("DiscoveryManager", "deviceLost(): uuid=" + ConnectionUtil.describe(lostDevice) + " explorer=" + explorer.getExplorerType() + " updated=" + deviceLost, null);

		// only a removed device loses its services
		if (deviceLost) {
			if (oldServices != null) {
				for (final Target target : oldServices) {
					registrar.invokeServiceLostCallback(explorer, target, lostDevice);
				}
			}
		}
	}

	@Override
	public final void onServiceAdded(DeviceService explorer, Target target, Device device) {
		// The service is stored even when not visible; only the callback is skipped.
		deviceRegistry.addService(target, device);

		final RegistrarService registrar = this.registrar;
		// only services visible to this device are reported
		Device deviceInfo = ConnectionUtil.selectDevice(device, ConnectionUtil.getLocalDevice());
		boolean visible = ConnectionUtil.isVisible(target, deviceInfo);
		if (visible) {
			final String explorerId = explorer.getExplorerType();
			ServiceEvent se = new ServiceEvent(device, target, explorerId);
			Target sr = RegistrarService.registrarDescription;
			registrar.notifyCallbacks(se);
		} else {
			Log2.debug("RegistrarService", "Service :" + target + ": from device :" + ConnectionUtil.describe(
					device) + " to be accessed from this device. Skipping serviceAdded callback", null);
		}
	}

	public final void onServiceLost(DeviceService explorer, Target target, Device device) {
		Log2.debug("DiscoveryManager", "serviceLost: device=" + device.uuid + ", service=" + target.sid + ", explorer="
				+ explorer.getExplorerType(), null);

		boolean serviceLost;
		{
			DeviceRegistry deviceRegistry = this.deviceRegistry;
			synchronized (deviceRegistry) {
				// Removal runs under the registry lock; the lost callback is invoked after the
				// lock is released.
				serviceLost = deviceRegistry.getDevice(device.uuid).removeService(target.sid);
			}
		}

		if (serviceLost) {
			RegistrarService registrarService = this.registrar;
			registrarService.invokeServiceLostCallback(explorer, target, device);
		}
	}

	/**
	 * Requests the services of a device for an explorer and hands the result
	 * to the discovery records. Only one exchange per device runs at a time.
	 */
	public final class ServiceExchangeTask implements Runnable {

		public final DeviceService explorer;
		public final Device device;
		public final String serviceId;
		public final String explorerId;

		public ServiceExchangeTask(Device device, DeviceService explorer, String serviceId, String explorerId) {
			super();
			this.explorer = explorer;
			this.device = device;
			this.serviceId = serviceId;
			this.explorerId = explorerId;
		}

		@Override
		public final void run() {
			try {
				// Set.add on the synchronized set is atomic and returns false when the uuid is
				// already present, so only one exchange runs per device uuid; a second task for
				// the same uuid logs and returns without exchanging.
				if (DiscoveryManager.this.exchangingUuids.add(this.device.uuid)) {
					ServiceExchangeResult result;
					try {
						result = ServiceExchanger.exchangeServices(this.device, this.serviceId, DiscoveryManager.this.deviceRegistry, DiscoveryManager.this, this.explorer, false);
						// A null result from the exchange by service id falls back to the exchange
						// by type; only a non-null result reaches the discovery records.
						if (result == null) {
							result = ServiceExchanger.exchangeServicesByType(this.device, DiscoveryManager.this, this.explorerId, this.explorer, deviceRegistry);
						}
						if (result != null) {
							DiscoveryRecordManager discoveryRecordManager = DiscoveryManager.this.discoveryRecords;

							ProxyExplorer proxy = null;
							// The first ProxyExplorer whose type equals explorerId is used; with
							// none, onServicesExchanged receives a null proxy.
							for (final DeviceService d : (Collection<DeviceService>) DiscoveryManager.getExplorers()) {
								if (d instanceof ProxyExplorer){
									ProxyExplorer e = (ProxyExplorer)d;
									if(e.getAddressFamily().equals(this.explorerId)) {
										proxy = e;
										break;
									}
								}
							}

							discoveryRecordManager.onServicesExchanged(proxy, result);
						}
					} finally {
						// The uuid is released in finally, so an exchange that returns null or
						// throws doesn't block later exchanges for the same device.
						DiscoveryManager.this.exchangingUuids.remove(this.device.uuid);
					}
				} else {
					Log2.info("DiscoveryManager", "Services already being exchanged for :" + this.device.uuid, null);
				}
			} catch (Throwable thrown) {
				// run() can't declare checked exceptions; sneakyThrow passes the original
				// Throwable on unwrapped. Writing "throw" here satisfies the compiler, since
				// sneakyThrow never returns normally.
				throw sneakyThrow(thrown);
			}
		}

		// rethrows checked exceptions of the exchange unchanged
		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// The cast to T is unchecked and erased, so it never fails and the Throwable keeps its
			// own type.
			throw (T) thrown;
		}
	}

}
