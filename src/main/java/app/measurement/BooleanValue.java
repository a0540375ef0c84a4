package app.measurement;

/**
 * A boolean value of the tag script runtime.
 */
public final class BooleanValue extends Value<Boolean> {
    public BooleanValue(boolean value) {
        // The boolean is boxed into value. Unlike most subclasses, there is no second named field.
        this.value = value;
    }
}
