package app.measurement;

/**
 * A function as a value of the tag script runtime.
 */
public final class FunctionValue extends Value<Function> {
    public final Function function;

    public FunctionValue(Function function) {
        // value and function hold the same object, so either may be read.
        this.value = this.function = function;
    }
}
