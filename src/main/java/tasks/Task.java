/*
 * Generic base whose dispatch passes work to another task of type T, plus a static debug
 * formatter. The formatter recurses into lists and maps with depth plus one, and the depth
 * argument is what stops cyclic structures.
 */
package tasks;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class Task<T extends Task> {
    public abstract void dispatch(T task);

    /**
     * Formats a value for debug output. Empty strings, zero numbers and false become "",
     * lists and maps are formatted recursively up to a fixed depth.
     */
    public static String toDebugString(int depth, Object value) {
        // A call at depth 11 returns this marker instead of recursing, so a self-containing list
        // stops here.
        if (depth > 10) {
            return "ERROR: Recursive toString calls";
        }
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            if (TextUtils.isEmpty((String) value)) {
                return "";
            }
            return value.toString();
        }
        if (value instanceof Integer) {
            if (((Integer) value).intValue() == 0) {
                return "";
            }
            return value.toString();
        }
        if (value instanceof Long) {
            if (((Long) value).longValue() == 0L) {
                return "";
            }
            return value.toString();
        }
        if (value instanceof Double) {
            // Negative zero also equals 0.0, so -0.0 prints as empty.
            if (((Double) value).doubleValue() == 0.0) {
                return "";
            }
            return value.toString();
        }
        if (value instanceof Boolean) {
            if (!(Boolean) value) {
                return "";
            }
            return value.toString();
        }
        if (value instanceof List) {
            StringBuilder builder = new StringBuilder();
            // Only nested lists get brackets. A list holding [1, 2] formatted at depth 0 gives
            // "[1, 2]".
            if (depth > 0) {
                builder.append("[");
            }
            List list = (List) value;
            int start = builder.length();
            for (Object element : list) {
                // Separators are added only once text exists, so leading empty elements vanish but
                // later ones keep their separator. For example, [0, 5, 0, 7] gives "5, , 7".
                if (builder.length() > start) {
                    builder.append(", ");
                }
                builder.append(toDebugString(depth + 1, element));
            }
            if (depth > 0) {
                builder.append("]");
            }
            return builder.toString();
        }
        if (value instanceof Map) {
            StringBuilder builder = new StringBuilder();
            boolean opened = false;
            int start = 0;
            // Copying into a TreeMap sorts entries by key for a stable order. Null or mutually
            // incomparable keys make the copy throw.
            for (Iterator iterator = new TreeMap<>((Map) value).entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String text = toDebugString(depth + 1, entry.getValue());
                // An entry whose value prints empty is dropped along with its key, so {a=0, b=2}
                // gives "b=2".
                if (!TextUtils.isEmpty(text)) {
                    // The opening brace is only written once a non-empty entry is found
                    if (depth > 0 && !opened) {
                        builder.append("{");
                        start = builder.length();
                        opened = true;
                    }
                    if (builder.length() > start) {
                        builder.append(", ");
                    }
                    // Keys are cast to String, so a map with other key types throws
                    // ClassCastException.
                    builder.append((String) entry.getKey());
                    builder.append('=');
                    builder.append(text);
                }
            }
            // Braces appear only when the map is nested and has at least one non-empty value. A
            // nested map of zeros prints as "".
            if (opened) {
                builder.append("}");
            }
            return builder.toString();
        }
        // Other types use their own toString(), so a Float or Short zero is not printed as empty.
        return value.toString();
    }
}
