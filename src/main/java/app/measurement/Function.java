package app.measurement;

import cast.Environment;

/**
 * A function of the tag script runtime: takes the values of its arguments and returns a value.
 */
public interface Function {
    /**
     * When called from Evaluator.resolve, the values are unresolved, and each function decides
     * which ones to resolve.
     */
    Value<?> apply(Environment environment, Value<?>... values);
}
