// Stand-in for the measurement runtime's per-app setting values (measurement internals, not
// reachable through the served library's public API).
package core;

import java.util.HashMap;
import java.util.Map;

public final class ConfigLoader {
    public final Map<String, String> values = new HashMap<>();

    public String getValue(String appId, String key) {
        return values.get(appId + "/" + key);
    }
}
