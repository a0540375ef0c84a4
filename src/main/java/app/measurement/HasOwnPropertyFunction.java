package app.measurement;

import cast.Environment;
import com.google.android.gms.common.internal.Preconditions;
import expressions.ValueUtils;

/**
 * An object's hasOwnProperty: called with the object and a key, true when the object holds an
 * entry under the key's string form.
 */
public final class HasOwnPropertyFunction implements Function {
    public static final HasOwnPropertyFunction INSTANCE = new HasOwnPropertyFunction();

    @Override
    public Value<?> apply(Environment environment, Value<?>... values) {
        // Anything other than exactly two arguments, the first a MapWrapper, makes checkArgument
        // throw IllegalArgumentException.
        Preconditions.checkArgument(values.length == 2);
        Preconditions.checkArgument(values[0] instanceof MapWrapper);
        // The arguments are used as given, not resolved, and the key is compared in its string
        // form.
        return new BooleanValue(((MapWrapper) values[0]).value.containsKey(ValueUtils.asString(values[1])));
    }
}
