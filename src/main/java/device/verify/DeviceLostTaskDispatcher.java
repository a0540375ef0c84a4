/*
 * Consumer thread for the lost verifier: it takes confirmations from the DelayQueue as they fall
 * due and submits each to the worker as DeviceLostTask. A task rebuilds the device from its
 * registry record; if the record or the channel's route is gone, the pair's pending confirmations
 * are dropped. Otherwise the channel is checked with a 30 s timeout: success reports the device
 * found to each explorer of that channel type, and failure asks the verifier to reschedule with a
 * doubled delay.
 */
package device.verify;

import connection.ConnectionUtil;
import connection.Log2;
import connection.TaskExecutor;
import connection.ThreadGroups;
import device.Device;
import registrar.DeviceRegistry;
import registrar.DeviceService;
import registrar.DeviceServicesRecord;
import registrar.DiscoveryManager;
import util.ValueUtils;

public final class DeviceLostTaskDispatcher extends Thread {

    public final DiscoveryManager manager;
    public final DeviceLostVerifier lostVerifier;
    public final TaskExecutor worker;

    public DeviceLostTaskDispatcher(DeviceLostVerifier lostVerifier, DiscoveryManager manager, TaskExecutor worker) {
        super(ThreadGroups.WORKERS, TAG);
        this.lostVerifier = lostVerifier;
        this.manager = manager;
        this.worker = worker;
    }

    @Override
    public final void run() {
        for (;;) {
            // An interrupt during take ends the loop through the null confirmation instead of this
            // flag, since the exception clears it.
            if (Thread.currentThread().isInterrupted())
                break;

            DelayedConfirmation confirmation;
            try {
                // Blocks until the earliest-due confirmation's delay reaches zero.
                confirmation = lostVerifier.queue.take();
            } catch (InterruptedException e) {
                Log2.debug("DeviceLostVerifier", "Interrupted while waiting for next task", null);
                confirmation = null;
            }
            if (confirmation == null)
                break;

            TaskExecutor worker = this.worker;
            // A refused confirmation is already out of the queue, so that pair gets no further
            // lost check unless it is scheduled again.
            if (worker.canAccept())
                worker.submit(new DeviceLostTask(confirmation));
        }
    }

    private static final String TAG = "DeviceLostTaskDispatcher";

    public final class DeviceLostTask extends TaskExecutor.Task {
        public final DelayedConfirmation confirmation;

        public DeviceLostTask(DelayedConfirmation confirmation) {
            this.confirmation = confirmation;
        }

        @Override
        public final void doRun() {
            DelayedConfirmation confirmation = this.confirmation;
            String uuid = confirmation.uuid;
            String interfaceId = confirmation.interfaceId;
            Device device = null;
            DeviceRegistry deviceRegistry = lostVerifier.manager.deviceRegistry;
            // The record is read and turned into a device while holding the registry's lock.
            synchronized (deviceRegistry) {
                if (!ValueUtils.isBlank(uuid)) {
                    DeviceServicesRecord inactiveRecord = deviceRegistry.getRecord(uuid);
                    if (null != inactiveRecord)
                        device = inactiveRecord.buildInactiveRecord();
                }
            }
            // A device whose routes no longer include this channel is handled like a missing
            // device.
            if (device == null || device.routeCount() == 0 || !device.routes.containsKey(interfaceId))
                device = null;
            if (null == device) {
                // Device or route no longer known, drop pending confirmations for it
                DeviceLostTaskDispatcher dispatcher = DeviceLostTaskDispatcher.this;
                dispatcher.lostVerifier.remove(uuid, interfaceId);
                return;
            }

            boolean verified = ConnectionUtil.verifyChannel(device, interfaceId, 30 * 1000);
            Log2.debug(TAG, "device=" + ConnectionUtil.deviceSummary(device) + ", channel=" + interfaceId + ", success=" + verified, null);

            if (verified) {
                DeviceLostTaskDispatcher dispatcher = DeviceLostTaskDispatcher.this;
                DiscoveryManager manager = dispatcher.manager;
                for (DeviceService explorer : DiscoveryManager.getExplorersByType(interfaceId))
                    manager.onDeviceFound(explorer, device);
            } else {
                DeviceLostTaskDispatcher dispatcher = DeviceLostTaskDispatcher.this;
                // Rescheduling ends after the factor 4 attempt, so repeated failure does not retry
                // forever.
                dispatcher.lostVerifier.reschedule(confirmation);
            }
        }
    }

}
