package util;

/**
 * Null-safe string and value tests of the device-link layer.
 */
public final class ValueUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Unlike isEmpty, this also treats whitespace-only text such as "  " as blank.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Two nulls are equal; otherwise first's equals decides.
     */
    public static boolean equal(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
