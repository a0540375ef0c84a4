// Stand-in for the measurement runtime's log (measurement internals, not reachable through the
// served library's public API): info and error channels; every line is kept, in order.
package core;

import java.util.ArrayList;
import java.util.List;

public final class GestureListener {
    public final List<String> lines = new ArrayList<>();
    public final Channel info = new Channel("I");
    public final Channel error = new Channel("E");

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

        public void logArgs(Object arg1, Object arg2, String msg) {
            log(msg + ": " + arg1 + ", " + arg2);
        }
    }
}
