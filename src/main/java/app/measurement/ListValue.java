package app.measurement;

import java.util.ArrayList;

/**
 * A list value of the tag script runtime; a slot holding null is a hole with no element.
 */
public final class ListValue extends Value<ArrayList<Value<?>>> {
    public final ArrayList<Value<?>> values;

    public ListValue(ArrayList<Value<?>> values) {
        this.value = this.values = values;
    }

    public boolean hasElement(int index) {
        // This is false for a negative or out-of-range index as well as for a hole. For example,
        // [a, null] has an element at 0 only.
        return index >= 0 && index < values.size() && values.get(index) != null;
    }

    // Grows the list to the given size with holes.
    public void ensureSize(int size) {
        // The list never shrinks: a size at or below the current one leaves it as it is.
        while (values.size() < size) {
            values.add(null);
        }
    }
}
