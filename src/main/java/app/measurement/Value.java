package app.measurement;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * A value of the tag script runtime, holding a Java value of type T in {@code value}; the field a
 * subclass names for it (a list's values, a number, an object's entries, which are also its
 * properties) holds the same object.
 */
public abstract class Value<T> {
    public T value;
    public Map<String, Value<?>> properties;

    public Value<?> getProperty(String name) {
        // This returns Java null, not ResultCode.UNDEFINED, when there are no properties or none
        // under this name.
        return properties == null ? null : properties.get(name);
    }

    public boolean hasNativeMethod(String name) {
        return false;
    }

    /**
     * The base throws for every name. A subclass that makes hasNativeMethod return true has to
     * override this method as well.
     */
    public Function getNativeMethod(String name) {
        throw new IllegalStateException("Native Method " + name + " is not defined for type " + getClass().getSimpleName() + ".");
    }

    // A plain value has nothing to iterate.
    public Iterator<Value<?>> iterator() {
        return Collections.emptyIterator();
    }

    public T unwrap() {
        return value;
    }
}
