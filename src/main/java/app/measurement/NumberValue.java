package app.measurement;

/**
 * A number value of the tag script runtime.
 */
public final class NumberValue extends Value<Double> {
    public final Double number;

    public NumberValue(double number) {
        // The double is boxed once, and the same Double is stored in both fields.
        this.value = this.number = number;
    }
}
