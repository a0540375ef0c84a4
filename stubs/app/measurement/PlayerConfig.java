// Stand-in for a Google Analytics v4 client setting (play-services-analytics, not served): the log
// tag that the deprecated static Logger writes under.
package app.measurement;

public final class PlayerConfig {
    public static final PlayerConfig logTag = new PlayerConfig("Analytics");

    public final Object value;

    private PlayerConfig(Object value) {
        this.value = value;
    }
}
