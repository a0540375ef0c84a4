/*
 * Maps animation progress onto a curve given as evenly spaced sample values, interpolating
 * linearly between the two samples around the input.
 */
package app.interpolation;

import android.view.animation.Interpolator;

/** A base class to create interpolators from values contained in an array. */
public abstract class FloatArrayInterpolator implements Interpolator {

    public final float[] values;

    public final float step;

    public FloatArrayInterpolator(float[] values) {
        this.values = values;
        // Width of progress covered by each pair of neighbouring samples.
        step = 1.0f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float rawProgress) {
        // Out-of-range inputs return exactly 0 or 1, not the first or last sample.
        if (rawProgress >= 1) {
            return 1;
        }
        else if (rawProgress <= 0) {
            return 0;
        }
        // Clamp so that arrayPosition + 1 stays inside the array.
        int arrayPosition = (int) ((values.length - 1) * rawProgress);
        arrayPosition = Math.min(arrayPosition, values.length - 2);

        float startValue = values[arrayPosition];
        float endValue = values[arrayPosition + 1];

        float sign = endValue - startValue;
        // Example with values {0, 0.5, 1}: input 0.75 gives position 1 and step 0.5, so local
        // progress is (0.75 - 0.5) / 0.5 = 0.5 and the result is 0.5 + 0.5 * 0.5 = 0.75.
        float localProgress = (rawProgress - arrayPosition * step) / step;

        return startValue + sign * localProgress;
    }
}
