package app.measurement;

import java.util.Iterator;

/**
 * Yields each key of the given iterator as a string value.
 */
public final class ValueIterator implements Iterator<Value<?>> {
    public final Iterator<?> keys;

    public ValueIterator(Iterator<?> keys) {
        this.keys = keys;
    }

    @Override
    public boolean hasNext() {
        return keys.hasNext();
    }

    @Override
    public Value<?> next() {
        // String.valueOf turns a null key into the text "null". Once the wrapped iterator is
        // exhausted, this throws as that iterator does.
        return new StringValue(String.valueOf(keys.next()));
    }
}
