package cast;

/**
 * Conversions for the Cast messages.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * Equality that takes null as a value.
     */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Milliseconds as the seconds a media message carries.
     */
    public static double toSeconds(long millis) {
        // Divides by 1000.0 so fractions are kept: 1500 ms gives 1.5.
        return millis / 1000.0;
    }
}
