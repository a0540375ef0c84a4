/*
 * Returns a random whole number between two optional numeric bounds, which default to 0 and
 * 2147483647.
 */
package app.measurement;

import cast.Environment;
import expressions.ValueUtils;

public final class RandomFunction implements Function {
    public static final NumberValue MIN_BOUND = new NumberValue(0.0d);
    /**
     * 2.147483647E9 equals Integer.MAX_VALUE.
     */
    public static final NumberValue MAX_BOUND = new NumberValue(2.147483647E9d);

    @Override
    public final Value<?> apply(Environment env, Value<?>... parms) {
        Value<?> min;
        boolean isValidBounds = true;
        boolean fromMin = true;
        // Missing arguments fall back to the default bounds, and arguments beyond the second are
        // ignored.
        if (parms.length > 0) {
            min = parms[0];
        } else {
            min = MIN_BOUND;
        }
        Value<?> max = parms.length > 1 ? parms[1] : MAX_BOUND;
        double minVal = 0.0d;
        double maxVal = 2.147483647E9d;
        if (!(min instanceof NumberValue) || Double.isNaN(((NumberValue) min).number.doubleValue())) {
            fromMin = false;
        }
        // Both bounds must be non-NaN numbers in ascending order, otherwise the defaults apply.
        if (!fromMin || !(max instanceof NumberValue) || Double.isNaN(((NumberValue) max).number.doubleValue()) || !ValueUtils.isLessThan(min, max)) {
            isValidBounds = false;
        }
        // If either bound is invalid, both reset to the defaults, e.g. (5, "x") gives the range 0
        // to 2147483647, not 5 onward.
        if (isValidBounds) {
            minVal = ((NumberValue) min).number.doubleValue();
            maxVal = ((NumberValue) max).number.doubleValue();
        }
        // The scaled value is rounded to the nearest integer, e.g. min 1, max 3, random 0.8 gives
        // 2.6, which rounds to 3, so max itself can be returned.
        return new NumberValue((double) Math.round(((maxVal - minVal) * Math.random()) + minVal));
    }
}
