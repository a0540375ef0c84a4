// Stand-in for the Firebase measurement runtime's parameter helper (measurement internals, not
// reachable through the served library's public API): event parameter values are strings, longs,
// doubles or bundles (ints become longs, floats doubles; anything else is dropped), and events are
// built from a name, parameters, origin and time.
package analytics;

import android.os.Bundle;

public final class ParamHelper {
    public Object sanitizeParam(Object value, String name) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof String || value instanceof Long || value instanceof Double || value instanceof Bundle) {
            return value;
        }
        return null;
    }

    public void putParam(Bundle bundle, String name, Object value) {
        if (value instanceof Long) {
            bundle.putLong(name, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(name, (Double) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(name, (Bundle) value);
        } else {
            bundle.putString(name, String.valueOf(value));
        }
    }

    public Event createEvent(String name, Bundle params, String origin, long timestamp, boolean check) {
        if (name == null || name.isEmpty()) {
            if (check) {
                throw new IllegalArgumentException("Event name is empty");
            }
            return null;
        }
        return new Event(name, params == null ? new Bundle() : new Bundle(params), origin, timestamp);
    }
}
