package connection;

import android.util.Log;

/**
 * Logging and metrics of the device-link layer. Metrics are written to the log with their type.
 */
public final class Log2 {

    /**
     * Holds only the metric type, which is written to the log as text.
     */
    public static final class Metric {
        public enum MetricType { COUNTER, START_TIMER, STOP_TIMER, REMOVE_TIMER }
    }

    public static void debug(String tag, String message, Throwable error) {
        // A null error logs the message alone.
        Log.d(tag, message, error);
    }

    public static void info(String tag, String message, Throwable error) {
        Log.i(tag, message, error);
    }

    public static void log(String tag, String message, Throwable error) {
        // Logs at verbose level, below debug.
        Log.v(tag, message, error);
    }

    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void metric(String name, Metric.MetricType type, double value) {
        // Written at debug level under tag "Metrics", e.g. "COUNTER name 1.0".
        Log.d("Metrics", type + " " + name + " " + value);
    }

    /** android.util.Log writes each line at once, so there is nothing to flush. */
    public static void flush() {
    }

    /** Log levels come from android.util.Log, so there are no settings to reload. */
    public static void refresh() {
    }
}
