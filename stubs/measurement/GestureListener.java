// Stand-in for the Firebase measurement log (measurement internals, not reachable through the
// served library's public API) as the startup, consent and service jobs use it: one channel per
// level; every line is kept, in order.
package measurement;

import java.util.ArrayList;
import java.util.List;

public final class GestureListener {
    public final List<String> lines = new ArrayList<>();
    public final Channel error = new Channel("E");
    public final Channel warning = new Channel("W");
    public final Channel userWarning = new Channel("UW");
    public final Channel info = new Channel("I");
    public final Channel debug = new Channel("D");
    public final Channel verbose = new Channel("V");

    /** One level of the log. */
    public final class Channel {
        final String level;

        Channel(String level) {
            this.level = level;
        }

        public void log(String msg) {
            synchronized (lines) {
                lines.add(level + " " + msg);
            }
        }

        public void logValue(Object value, String msg) {
            log(msg + ": " + value);
        }

        public void logValues(Object value1, Object value2, String msg) {
            log(msg + ": " + value1 + ", " + value2);
        }
    }
}
