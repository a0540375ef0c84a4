/*
 * Consumer thread for the found verifier: it takes device/channel pairs from the verifier's task
 * queue, resolves each uuid through the registry, skips pairs checked within the last interval,
 * and hands the rest to the worker as DeviceFoundTask. A task verifies the channel; on failure it
 * forgets the pair's last check, schedules a delayed lost check with DeviceLostVerifier and
 * reports the device lost to each explorer of that channel type. The loop ends when the thread is
 * interrupted.
 */
package device.verify;

import org.apache.thrift.TException;
import connection.ConnectionUtil;
import connection.Log2;
import connection.TaskExecutor;
import connection.ThreadGroups;
import device.Device;
import registrar.DeviceService;
import registrar.DiscoveryManager;

/**
 * DeviceFoundTask consumer thread.
 */
public final class DeviceFoundTaskDispatcher extends Thread {

    public final TaskExecutor worker;
    public final DiscoveryManager manager;

    public final DeviceFoundVerifier verifier;
    public final DeviceLostVerifier  lostVerifier;

    public DeviceFoundTaskDispatcher(DeviceFoundVerifier verifier, DeviceLostVerifier lostVerifier, TaskExecutor worker, DiscoveryManager manager) {
        super(ThreadGroups.WORKERS, TAG);
        this.verifier = verifier;
        this.lostVerifier = lostVerifier;
        this.worker = worker;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The flag check covers interrupts that arrive between tasks; an interrupt while blocked
        // in take throws, clears the flag and ends the loop through the null task.
        for (;;) {
            if (Thread.currentThread().isInterrupted())
                break;

            DeviceChannel task;
            try {
                task = verifier.taskQueue.take();
            } catch (InterruptedException e) {
                Log2.debug("DeviceFoundVerifier", "Interrupted while waiting for next task", null);
                task = null;
            }
            if (task == null)
                break;

            boolean valid = true;
            Device device = null;
            String uuid = task.uuid;
            try {
                device = manager.deviceRegistry.getDevice(uuid, true);
            } catch (TException ignore) {
                Log2.debug(TAG, "Can't get device with uuid, uuid=" + uuid, null);
            }
            // Unknown uuids, including those whose lookup threw TException, are skipped
            // without any verification.
            if (device == null)
                continue;

            // Verify each device channel at most once per interval
            synchronized (verifier) {
                // The lookup and insert run under the verifier lock that removeDevice and
                // removeExpired also hold. With the 30000 ms interval, a first sighting stores a
                // timer and passes, a repeat 10 s later is skipped, and one after 30 s passes; the
                // expired timer is not reset here, so later sightings keep passing until the entry
                // is removed.
                ExpiryTimer lifetime = verifier.lastSeen.get(task);
                if (lifetime == null)
                    verifier.lastSeen.put(task, new ExpiryTimer(verifier.interval));
                else {
                    if (!lifetime.isExpired())
                        valid = false;
                }
            }
            if (!valid)
                continue;

            // A task the worker refuses is dropped while its lastSeen entry stays, so the pair is
            // skipped until that entry expires or is removed.
            if (worker.canAccept())
                worker.submit(new DeviceFoundTask(device, task.interfaceId));
        }
    }

    private static final String TAG = "DeviceFoundTaskDispatcher";

    public final class DeviceFoundTask extends TaskExecutor.Task {
        public final Device device;
        public final String channel;

        public DeviceFoundTask(Device device, String channel) {
            this.device = device;
            this.channel = channel;
        }

        @Override
        public final void doRun() {
            Device device = this.device;
            String channel = this.channel;
            // Cloud channels get 20 s, every other channel 15 s.
            int timeout = "cloud".equals(channel) ? 20 * 1000 : 15 * 1000;
            boolean verified = ConnectionUtil.verifyChannel(device, channel, timeout);

            Log2.debug(TAG, "device=" + ConnectionUtil.describe(this.device) + ", channel=" + this.channel + ", success=" + verified, null);

            String uuid = this.device.uuid;
            if (verified)
                return;

            // Forget the last check so that the channel is verified again when found again
            DeviceFoundVerifier verifier = DeviceFoundTaskDispatcher.this.verifier;
            synchronized (verifier) {
                // DeviceChannel equality is by uuid and channel, so a freshly built key matches
                // the one stored by the dispatcher.
                verifier.lastSeen.remove(new DeviceChannel(uuid, this.channel));
            }

            // Schedule delayed lost verification for this device channel
            lostVerifier.schedule(uuid, this.channel);

            // Notify device lost
            DeviceFoundTaskDispatcher dispatcher = DeviceFoundTaskDispatcher.this;
            for (DeviceService explorer : DiscoveryManager.getExplorersByType(this.channel))
                dispatcher.manager.onDeviceLost(explorer, device);
        }
    }

}
