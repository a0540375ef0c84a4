/*
 * Tracks device/channel pairs seen during discovery that still need an accessibility check: pairs
 * wait in taskQueue, the dispatcher thread consumes them, and lastSeen holds a timer per pair so
 * each is checked at most once per interval. stop interrupts the dispatcher, waits up to
 * LONG_TIMEOUT_MS for it, then shuts the worker down. removeDevice and removeExpired prune state
 * under this instance's lock, the same lock the dispatcher holds for its lastSeen check.
 */
package device.verify;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import connection.ConnectionUtil;
import connection.Log2;
import connection.TaskExecutor;
import device.Device;
import registrar.DiscoveryManager;

/**
 * Verify that device/channel pairs showed up during discovery are indeed accessible.
 */
public final class DeviceFoundVerifier {

    public static final long SHORT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(2L);
    public static final long  LONG_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5L);

    /**
     * Minimum spacing between two checks of the same pair, applied through the lastSeen timers.
     */
    public static final long DEFAULT_INTERVAL_MS = TimeUnit.SECONDS.toMillis(30L);

    /**
     * Created without a capacity, so adds do not block; the dispatcher takes from it.
     */
    public final LinkedBlockingQueue<DeviceChannel> taskQueue;

    public final TaskExecutor worker;
    public final DeviceLostVerifier lostVerifier;
    public final DiscoveryManager manager;

    /**
     * Null until start is called; stop skips the interrupt and join while it is null.
     */
    public DeviceFoundTaskDispatcher dispatcher;
    public final ConcurrentHashMap<DeviceChannel, ExpiryTimer> lastSeen;

    public final long interval;

    public DeviceFoundVerifier(DiscoveryManager manager, DeviceLostVerifier lostVerifier) {
        taskQueue = new LinkedBlockingQueue<DeviceChannel>();
        lastSeen = new ConcurrentHashMap<DeviceChannel, ExpiryTimer>();

        this.interval = DEFAULT_INTERVAL_MS;

        this.manager = manager;
        this.lostVerifier = lostVerifier;
        this.worker = new TaskExecutor(TAG);
    }

    /**
     * The argument is a channel id: every queued pair and every lastSeen timer on that channel is
     * dropped, so the channel is treated as new if it shows up again.
     */
    public final void removeDevice(String interfaceId) {
        synchronized (this) {
            LinkedBlockingQueue<DeviceChannel> taskQueue = this.taskQueue;
            Iterator<DeviceChannel> iterator = taskQueue.iterator();
            while (iterator.hasNext()) {
                DeviceChannel task = iterator.next();
                if (interfaceId.equals(task.interfaceId))
                    iterator.remove();
            }

            ConcurrentHashMap<DeviceChannel, ExpiryTimer> lastSeen = this.lastSeen;
            Iterator<Map.Entry<DeviceChannel, ExpiryTimer>> entryIterator = lastSeen.entrySet().iterator();
            while (entryIterator.hasNext()) {
                DeviceChannel task = entryIterator.next().getKey();
                if (interfaceId.equals(task.interfaceId))
                    entryIterator.remove();
            }
        }
    }

    /**
     * A pair whose expired timer is removed here is treated as a first sighting next time.
     */
    public final void removeExpired() {
        synchronized (this) {
            ConcurrentHashMap<DeviceChannel, ExpiryTimer> lastSeen = this.lastSeen;
            Iterator<Map.Entry<DeviceChannel, ExpiryTimer>> iterator = lastSeen.entrySet().iterator();
            while (iterator.hasNext()) {
                ExpiryTimer timer = iterator.next().getValue();
                if (timer.isExpired())
                    iterator.remove();
            }
        }
    }

    public final void start() {
        synchronized (this) {
            // The worker is started before the dispatcher so that the first submitted task finds a
            // running executor.
            worker.start(6, false);
            dispatcher = new DeviceFoundTaskDispatcher(this, lostVerifier, worker, manager);
            dispatcher.start();
        }
    }

    public final void stop() {
        synchronized (this) {
            if (null != dispatcher) {
                dispatcher.interrupt();
                try {
                    dispatcher.join(LONG_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    Log2.warn(TAG, "Interrupted while waiting for dispatcher to quit", null);
                    Thread.currentThread().interrupt();
                }
            }
            worker.shutdown(SHORT_TIMEOUT_MS, LONG_TIMEOUT_MS);
        }
    }

    /**
     * Builds the set of pairs to check: disabled devices, devices without routes and the wfd route
     * are skipped, and the set drops duplicates. For example, a device with routes cloud and wfd
     * yields one pair, its uuid with cloud. A device with a blank uuid makes DeviceChannel throw
     * IllegalArgumentException.
     */
    public static HashSet<DeviceChannel> collectChannels(List<Device> devices) {
        HashSet<DeviceChannel> channels = new HashSet<DeviceChannel>();

        for (Device device : devices) {
            if (ConnectionUtil.isDisabled(device))
                continue;
            int count = device.routeCount();
            if (count == 0)
                continue;
            for (String route: device.routes.keySet()) {
                if ("wfd".equals(route))
                    continue;
                channels.add(new DeviceChannel(device.uuid, route));
            }
        }

        return channels;
    }

    private static final String TAG = "DeviceFoundVerifier";

}
