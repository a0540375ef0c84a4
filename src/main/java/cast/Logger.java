package cast;

import android.util.Log;

/**
 * Debug log under one tag; the message is a String.format pattern.
 */
public final class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public final void debug(String format, Object... args) {
        // The message is formatted only when the tag logs at debug level.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, args));
        }
    }
}
