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

    public static void logInfo(String message) {
        Log.i("GoogleTagManager", message);
    }

    public static void logVerbose(String message) {
        Log.v("GoogleTagManager", message);
    }

    public static void logWarning(String message) {
        Log.w("GoogleTagManager", message);
    }
}
