package clock;

/**
 * Gives the device's elapsed time since boot and a wall-clock timestamp, both in milliseconds.
 */
public interface TimeSource {
    /**
     * Time since boot; getTimestamp is wall-clock time, so the two values share no origin.
     */
    long getElapsedRealtime();

    long getTimestamp();
}
