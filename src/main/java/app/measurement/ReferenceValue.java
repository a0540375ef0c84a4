package app.measurement;

/**
 * A flag handed to a control function as a value; the loop's flag makes it run its body once before
 * the first test.
 */
public final class ReferenceValue extends Value<Boolean> {
    public final boolean flag;

    public ReferenceValue(boolean flag) {
        // flag and value hold the same boolean, flag unboxed.
        this.value = this.flag = flag;
    }
}
