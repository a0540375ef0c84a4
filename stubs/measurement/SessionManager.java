// Stand-in for the Firebase measurement session tracker (measurement internals, not reachable
// through the served library's public API): its session timer.
package measurement;

public final class SessionManager {
    public final SessionTimer timer = new SessionTimer();

    /** Times the engagement of the session. */
    public static final class SessionTimer {
        public long startedAt;

        public void start() {
            startedAt = android.os.SystemClock.elapsedRealtime();
        }
    }
}
