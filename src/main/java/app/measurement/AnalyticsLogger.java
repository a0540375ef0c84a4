/*
 * Logs dropped measurement hits through the inherited logMessage, prefixing "Discarding hit. " and
 * appending the reason when it is non-empty, and reduces values to coarse strings.
 * registerInstance stores the object it is called on in the static instance field under the class
 * lock.
 */
package app.measurement;

import analytics.MeasurementHit;

import java.util.Map;

public final class AnalyticsLogger extends BaseLogger {
    public static AnalyticsLogger instance;

    public AnalyticsLogger(JobService jobService) {
        super(jobService);
    }

    @Override
    public final void registerInstance() {
        synchronized (AnalyticsLogger.class) {
            instance = this;
        }
    }

    /**
     * Pairs are joined in map iteration order, so {a=1, b=2} gives "a=1,b=2". A null map logs "no
     * hit data", while a null reason throws because its length is read.
     */
    public final void logDiscardedHitData(String reason, Map<String, String> params) {
        String str;
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(entry.getValue());
            }
            str = sb.toString();
        } else {
            str = "no hit data";
        }
        logMessage(str, reason.length() != 0 ? "Discarding hit. ".concat(reason) : new String("Discarding hit. "));
    }

    public final void logDiscardedHit(MeasurementHit hit, String reason) {
        logMessage(hit.toString(), reason.length() == 0 ? new String("Discarding hit. ") : "Discarding hit. ".concat(reason));
    }

    // Numbers of 100 or more are reduced to the range of their order of magnitude, e.g. "100...999".
    public static String sanitizeValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Integer) {
            value = (long) ((Integer) value).intValue();
        }
        // Only Long and widened Integer values take the numeric path. Short, Double and other
        // types fall through to "-".
        boolean isLong = value instanceof Long;
        String sign = "-";
        if (isLong) {
            Long number = (Long) value;
            long abs = Math.abs(number.longValue());
            String text = String.valueOf(value);
            if (abs < 100L) {
                return text;
            }
            // The sign is repeated on both bounds: -250 has three digits and gives "-100...-999",
            // while 12345 gives "10000...99999".
            if (text.charAt(0) != '-') {
                sign = "";
            }
            String digits = String.valueOf(Math.abs(number.longValue()));
            return new StringBuilder(sign).append(Math.round(Math.pow(10.0, digits.length() - 1))).append("...").append(sign)
                    .append(Math.round(Math.pow(10.0, digits.length()) - 1.0)).toString();
        }
        if (value instanceof Boolean) {
            return String.valueOf(value);
        }
        if (value instanceof Throwable) {
            return value.getClass().getCanonicalName();
        }
        return "-";
    }
}
