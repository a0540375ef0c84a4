/*
 * Option map keyed by Option values, of which only PRIORITY is read here. getPriority returns the
 * stored Integer, or 10 when the key is missing or holds another type. compareTo orders options by
 * that number, lowest first.
 */
package app.transport2;

import java.util.HashMap;

public final class TransportOptions
        implements Comparable {
    public final HashMap values = new HashMap();

    public static enum Option {
        PRIORITY("priority"), DATA_CHANNEL("dataChannel"), DATA_CHANNEL_RELIABILITY("dataChannelReliability");
        public final String label;

        Option(String label) {
            this.label = label;
        }

        public String toString() {
            return this.label;
        }
    }

    public int getPriority() {
        Option key = Option.PRIORITY;
        if (this.values.containsKey(key)) {
            Object value = this.values.get(key);
            if ((value instanceof Integer)) {
                return ((Integer) value).intValue();
            }
        }
        // Default for a missing or non-Integer entry, so even a String "1" yields 10.
        return 10;
    }

    public int compareTo(Object o) {
        TransportOptions other = (TransportOptions) o;
        return getPriority() - other.getPriority();
    }
}
