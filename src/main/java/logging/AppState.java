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
}
