// Stand-in for the Google Analytics v4 client's pluggable logger interface (play-services-analytics,
// not served): the members the deprecated static Logger calls.
package logging;

public interface LogSink {
    int getLogLevel();

    void warn(String msg);

    void error(String msg);
}
