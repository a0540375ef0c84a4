// Stand-in for the Cast client's equality helper (play-services-cast, not served): null-safe
// equality.
package cast;

public final class EqualityUtils {
    private EqualityUtils() {
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
