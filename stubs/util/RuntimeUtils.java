// Stand-in for the Firebase measurement runtime's thread check (measurement internals, not
// reachable through the served library's public API).
package util;

import android.os.Looper;

public final class RuntimeUtils {
    private RuntimeUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
