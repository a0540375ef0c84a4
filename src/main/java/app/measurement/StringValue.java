package app.measurement;

/**
 * A string value of the tag script runtime.
 */
public final class StringValue extends Value<String> {
    public StringValue(String value) {
        // There is no named field beside value; unwrap returns the string as it is.
        this.value = value;
    }
}
