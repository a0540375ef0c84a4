// Stand-in for the Firebase measurement log as the property job uses it (measurement internals,
// not reachable through the served library's public API): the verbose channel; lines are kept.
package analytics;

import java.util.ArrayList;
import java.util.List;

public final class GestureListener {
    public final List<String> lines = new ArrayList<>();
    public final Channel verboseLog = new Channel();

    /** The verbose level of the log. */
    public final class Channel {
        public void log(String msg) {
            lines.add("V " + msg);
        }
    }
}
