// Stand-in for the Firebase measurement log (measurement internals, not reachable through the
// served library's public API): error, warning and info channels; every line is kept, in order.
package measurement;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementLog {
    public final List<String> lines = new ArrayList<>();
    public final Channel error = new Channel("E");
    public final Channel warning = new Channel("W");
    public final Channel info = new Channel("I");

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

        public void logWithArg(Object arg, String msg) {
            log(msg + ": " + arg);
        }
    }
}
