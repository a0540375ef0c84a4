package expressions;

import app.measurement.NumberValue;
import app.measurement.StringValue;
import app.measurement.Value;

/**
 * Conversions and comparisons of the tag script runtime, with JavaScript's rules.
 */
public final class ValueUtils {
    private ValueUtils() {
    }

    /**
     * JavaScript's "<": two strings compare by their characters, any other pair as numbers, and
     * NaN on either side gives false.
     */
    public static boolean isLessThan(Value<?> left, Value<?> right) {
        if (left instanceof StringValue && right instanceof StringValue) {
            return ((StringValue) left).value.compareTo(((StringValue) right).value) < 0;
        }
        return toNumber(left) < toNumber(right);
    }

    /**
     * A number as it is; a string parsed, blank giving 0 and anything unparsable NaN; any other
     * value NaN.
     */
    public static double toNumber(Value<?> value) {
        if (value instanceof NumberValue) {
            return ((NumberValue) value).number;
        }
        if (value instanceof StringValue) {
            String text = ((StringValue) value).value.trim();
            if (text.isEmpty()) {
                return 0.0d;
            }
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
        return Double.NaN;
    }
}
