/*
 * Static wrappers over android.util.Log that write every message under the single tag
 * "GoogleTagManager", with one method per level from error to verbose.
 */
package logging;

import android.util.Log;

/**
 * The tag runtime's log.
 */
public final class AppState {
    private AppState() {
    }

    public static void logError(String message) {
        Log.e("GoogleTagManager", message);
    }

    /**
     * The throwable's stack trace is appended to the logged entry.
     */
    public static void logError(String message, Throwable t) {
        Log.e("GoogleTagManager", message, t);
    }

    public static void logWarning(String message) {
        Log.w("GoogleTagManager", message);
    }

    public static void logInfo(String message) {
        Log.i("GoogleTagManager", message);
    }

    public static void logDebug(String message) {
        Log.d("GoogleTagManager", message);
    }

    public static void logVerbose(String message) {
        Log.v("GoogleTagManager", message);
    }
}
