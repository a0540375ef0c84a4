// Stand-in for the Firebase measurement runtime's settings (measurement internals, not reachable
// through the served library's public API): values set per app override the defaults.
package measurement;

import java.util.HashMap;
import java.util.Map;

public final class Config {
    public final Overrides overrides = new Overrides();

    /** Setting values per app. */
    public static final class Overrides {
        public final Map<String, String> values = new HashMap<>();

        public String getValue(String appId, String key) {
            return values.get(appId + "/" + key);
        }
    }
}
