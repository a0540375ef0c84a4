package connection;

/**
 * Helpers of the device-link layer.
 */
public final class ConnectionUtil {

    /** Trims a value read from outside; a value that changes is logged under tag. */
    public static String sanitize(String value, String tag) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (!trimmed.equals(value)) {
            Log2.debug(tag, "Trimmed whitespace around " + trimmed, null);
        }
        return trimmed;
    }
}
