package app.measurement;

/**
 * A value of the tag script runtime, holding a Java value of type T.
 */
public abstract class Value<T> {
}
