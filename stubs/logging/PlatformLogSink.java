// Stand-in for the Google Analytics v4 client's default logger (play-services-analytics, not
// served): keeps a level (warnings and errors by default) and keeps what it is given, in order.
package logging;

import java.util.ArrayList;
import java.util.List;

public final class PlatformLogSink implements LogSink {
    public int logLevel = 2;
    public final List<String> lines = new ArrayList<>();

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public synchronized void warn(String msg) {
        lines.add("W " + msg);
    }

    @Override
    public synchronized void error(String msg) {
        lines.add("E " + msg);
    }
}
