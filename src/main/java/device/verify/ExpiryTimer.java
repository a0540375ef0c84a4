package device.verify;

/**
 * Implement a timer based on a timestamp. Timer expires after a timeout value elapsed.
 */
public final class ExpiryTimer {

    public final long timeoutMs;
    public long lastTimestamp;

    /**
     * Create a timer starting at the current {@linkplain System#currentTimeMillis() time}. {@linkplain #isExpired()}
     * method will return {@code true} once more than {@code timeoutMs} milliseconds have elapsed.
     *
     * @param timeoutMs Timeout value in milliseconds
     */
    public ExpiryTimer(long timeoutMs) {
        // Zero is allowed. Such a timer reports expired once at least 1 ms has passed, because the
        // test is strictly greater-than.
        if (timeoutMs < 0L)
            throw new IllegalArgumentException("Invalid timestamp=" + timeoutMs);

        this.timeoutMs = timeoutMs;
        this.lastTimestamp = System.currentTimeMillis();
    }

    /**
     * Return {@code true} if {@code currentTimeMillis() - lastTimestamp} is larger than the timeout value, or if the
     * clock was turned back (the timestamp is then reset), {@code false} otherwise.
     *
     * @return {@code true} if this timer reports expired, {@code false} otherwise
     */
    public final synchronized boolean isExpired() {
        long lastTimestamp = this.lastTimestamp;
        long timeoutMs = this.timeoutMs;
        long now = System.currentTimeMillis();
        // If the clock moved back, the timer reports expired once and starts counting again from
        // the new time. Example: timeout 30000 and start 1000 give false at 31000 and true at
        // 31001.
        boolean turnedBack = now - lastTimestamp < 0L;
        if (turnedBack)
            this.lastTimestamp = now;

        return turnedBack || now - lastTimestamp > timeoutMs;
    }

}
