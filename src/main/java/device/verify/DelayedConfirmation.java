/*
 * Describes one pending lost check for a device uuid and channel, which a DelayQueue hands out
 * once factor times interval milliseconds have passed. The due time is fixed from the system clock
 * at construction; getDelay counts down to it and compareTo orders entries by it, so the
 * earliest-due entry is taken first.
 */
package device.verify;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

import util.ValueUtils;

public final class DelayedConfirmation implements java.util.concurrent.Delayed {

    /** Max enumerated multiply factor = 4 */
    public final int factor;

    public final long intervalMs;
    public final long dueTime;

    public final String uuid;
    public final String interfaceId;

    public DelayedConfirmation(long interval, int factor, String uuid, String interfaceId) {
        if (interval < 0L)
            throw new IllegalArgumentException("Invalid confirm interval, interval=" + interval);
        // Factor is capped at 4 because DeviceLostVerifier.reschedule doubles it on each retry and
        // stops once the doubled value would pass this cap.
        if (!(factor <= 4))
            throw new IllegalArgumentException("Input multiply factor exceeds maximum allowed multiple factor, "
                + "factor=" + factor);
        if (ValueUtils.isBlank(uuid))
            throw new IllegalArgumentException("Invalid input uuid, uuid=" + uuid);
        if (ValueUtils.isBlank(interfaceId))
            throw new IllegalArgumentException("Invalid input channel, channel=" + interfaceId);

        // For example, interval 60000 and factor 2 give a due time 120000 ms after now; factor
        // times interval is computed in long arithmetic.
        this.dueTime = (0L + factor * interval) + System.currentTimeMillis();

        this.factor = factor;
        this.intervalMs = interval;

        this.uuid = uuid;
        this.interfaceId = interfaceId;
    }

    /**
     * Compare two objects via their {@linkplain DelayedConfirmation#dueTime due time}. A {@link Delayed Delayed} with
     * smaller due time value has higher priority to be consumed.
     */
    @Override
    public final int compareTo(Delayed o) {
        if (o instanceof DelayedConfirmation) {
            DelayedConfirmation other = (DelayedConfirmation) o;
            long thisTime = dueTime;
            long otherTime = other.dueTime;
            if (thisTime < otherTime)
                return -1;
            if (thisTime > otherTime)
                return 1;
            return 0;
        } else {
            // Only other DelayedConfirmation instances can be ordered.
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final long getDelay(TimeUnit unit) {
        // Negative once the due time has passed, which is what lets DelayQueue release the entry.
        long remain = dueTime - System.currentTimeMillis();
        return unit.convert(remain, TimeUnit.MILLISECONDS);
    }

}
