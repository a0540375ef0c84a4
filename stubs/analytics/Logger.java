// Stand-in for the Firebase measurement log (measurement internals, not reachable through the
// served library's public API): error, warning and debug channels; every line is kept, in order.
package analytics;

import java.util.ArrayList;
import java.util.List;

public final class Logger {
    public final List<String> lines = new ArrayList<>();
    public final Channel error = new Channel("E");
    public final Channel warning = new Channel("W");
    public final Channel debug = new Channel("D");

    public static LogId sanitizeId(String appId) {
        return new LogId(appId);
    }

    /** One level of the log. */
    public final class Channel {
        final String level;

        Channel(String level) {
            this.level = level;
        }

        public void log(String msg) {
            add(msg);
        }

        public void log2(Object value, String msg) {
            add(msg + ": " + value);
        }

        public void log3(Object value1, Object value2, String msg) {
            add(msg + ": " + value1 + ", " + value2);
        }

        private void add(String text) {
            synchronized (lines) {
                lines.add(level + " " + text);
            }
        }
    }
}
