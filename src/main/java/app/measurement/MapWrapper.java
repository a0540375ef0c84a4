/*
 * Wraps a string-keyed map of values as a script value. Property lookups give UNDEFINED instead of
 * null, iteration yields the keys, and hasOwnProperty is the only native method. The map passed in
 * is stored as both value and properties, so a change through either is seen by the other and by
 * the caller's map.
 */
package app.measurement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MapWrapper extends Value<Map<String, Value<?>>> {

    public static final Map<String, Function> nativeMethods;
    public boolean immutable = false;

    static {
        final HashMap<String, Function> hashMap = new HashMap<String, Function>();
        hashMap.put("hasOwnProperty", HasOwnPropertyFunction.INSTANCE);
        // The method table is shared by all instances and made unmodifiable, so it cannot change
        // after the class loads.
        nativeMethods = Collections.<String, Function>unmodifiableMap(hashMap);
    }

    public MapWrapper(final HashMap<String, Value<?>> value) {
        this.value = this.properties = value;
    }

    @Override
    public final Function getNativeMethod(final String s) {
        // Any other name throws IllegalStateException.
        if (this.hasNativeMethod(s)) {
            return MapWrapper.nativeMethods.get(s);
        }

        final String s2 = "Native Method ";
        final String s3 = " is not defined for type ListWrapper.";
        throw new IllegalStateException(s2 + s + s3);
    }

    @Override
    public final Value<?> getProperty(final String s) {
        // A null lookup result, from a missing key or a stored null, becomes UNDEFINED, so callers
        // never get null.
        Value<?> value = super.getProperty(s);
        if (value == null) {
            value = ResultCode.UNDEFINED;
        }

        return value;
    }

    @Override
    public final boolean hasNativeMethod(final String s) {
        return MapWrapper.nativeMethods.containsKey(s);
    }

    @Override
    public final Iterator<Value<?>> iterator() {
        return this.keyIterator();
    }

    // The keys of the entries, as string values.
    public final Iterator<Value<?>> keyIterator() {
        return new ValueIterator(new CombinedIterator(this));
    }

    @Override
    public final String toString() {
        return this.value.toString();
    }

    @Override
    public final Map<String, Value<?>> unwrap() {
        return this.value;
    }

    @Override
    public final boolean equals(final Object o) {
        // Two wrappers are equal when their entry sets are equal, meaning the same keys mapped to
        // equal values.
        return this == o || (o instanceof MapWrapper && this.value.entrySet().equals(((MapWrapper) o).value.entrySet()));
    }

}
