package device.verify;

import java.util.Iterator;

import connection.Log2;
import registrar.DiscoveryManager;
import util.ValueUtils;

/**
 * Provide connectivity verifications on devices and different types of channels.
 * <p>
 * Device channels found during discovery are actively verified. Channels that fail verification
 * are verified again later, with a growing delay.
 * </p>
 */
public final class ConnectivityVerifier {

    public DeviceFoundVerifier foundVerifier;
    public DeviceLostVerifier  lostVerifier ;

    public volatile boolean running;

    public ConnectivityVerifier(DiscoveryManager manager) {
        lostVerifier = new DeviceLostVerifier(manager);
        // The lost verifier is built first because the found verifier hands each channel that
        // fails verification over to it.
        foundVerifier = new DeviceFoundVerifier(manager, lostVerifier);
        running = false;
    }

    /**
     * Drop all pending verifications on the given channel.
     *
     * @param interfaceId The channel whose pending verifications are dropped
     */
    public final void removeTransport(String interfaceId) {
        // A blank id is rejected before any queue or map is touched.
        if (ValueUtils.isBlank(interfaceId)) {
            throw new IllegalArgumentException("Invalid transport id=" + interfaceId);
        }

        DeviceLostVerifier lostVerifier = this.lostVerifier;
        // This is the lost verifier's own monitor, the one its synchronized schedule, remove and
        // reschedule use, so no confirmation is added while the queue is being scanned.
        synchronized (lostVerifier) {
            Iterator<DelayedConfirmation> iterator = lostVerifier.queue.iterator();
            while (iterator.hasNext()) {
                if (interfaceId.equals(iterator.next().interfaceId))
                    iterator.remove();
            }
        }
        foundVerifier.removeDevice(interfaceId);
    }

    /**
     * Stop ConnectivityVerifier from working: interrupt the dispatchers and shut down the workers.
     */
    public final void stop() {
        // Calling stop while not running only logs a warning.
        if (!running) {
            Log2.warn(TAG, "Already stopped, don't stop again" , null);
            return;
        }

        running = false;
        DeviceLostVerifier lostVerifier = this.lostVerifier;
        synchronized (lostVerifier) {
            DeviceLostTaskDispatcher dispatcher = lostVerifier.dispatcher;
            if (null != dispatcher) {
                dispatcher.interrupt();
                try {
                    // Waits at most LONG_TIMEOUT_MS for the dispatcher, then goes on to shut the
                    // worker down.
                    lostVerifier.dispatcher.join(DeviceLostVerifier.LONG_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    Log2.warn("DeviceLostVerifier", "Interrupted while waiting for dispatcher to quit", null);
                    // Restores the interrupt flag so the caller still sees the interruption.
                    Thread.currentThread().interrupt();
                }
            }
            lostVerifier.worker.shutdown(DeviceLostVerifier.SHORT_TIMEOUT_MS, DeviceLostVerifier.LONG_TIMEOUT_MS);
        }
        foundVerifier.stop();
    }

    private static final String TAG = "ConnectivityVerifier";

}
