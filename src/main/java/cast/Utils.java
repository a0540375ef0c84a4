package cast;

/**
 * Conversions for the Cast messages.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * Milliseconds as the seconds a media message carries.
     */
    public static double toSeconds(long millis) {
        return millis / 1000.0;
    }
}
