// Stand-in for the Firebase measurement runtime's writer of a parameter value into the served
// event parameter proto (measurement internals, not reachable through the served API).
package analytics;

import com.google.android.gms.internal.measurement.zzfw;

public final class ValueWriter {
    public void write(zzfw param, Object value) {
        if (value instanceof String) {
            param.zzk((String) value);
        } else if (value instanceof Long) {
            param.zzi((Long) value);
        } else if (value instanceof Double) {
            param.zzh((Double) value);
        }
    }
}
