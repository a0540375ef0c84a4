/*
 * One Iterator type serves two uses: the constructor fixes the mode and each method switches on
 * it. Neither use supports removal.
 */
package app.measurement;

import java.util.Iterator;

// Mode 0 chains two iterators; mode 1 iterates the keys of a store
public final class CombinedIterator implements Iterator {
    public final Object secondary;
    public final Iterator primary;
    public final int mode;

    public CombinedIterator(ValueIterator first, Iterator second) {
        this.mode = 0;
        this.primary = first;
        this.secondary = second;
    }

    public CombinedIterator(MapWrapper store) {
        this.mode = 1;
        this.secondary = store;
        // Keys come from the store's map, in that map's own key-set order.
        this.primary = store.value.keySet().iterator();
    }

    @Override
    public final boolean hasNext() {
        switch(this.mode) {
            case 0:
                // Primary is drained first, then secondary, and the iterator ends only when both
                // are exhausted.
                return primary.hasNext() || ((Iterator)this.secondary).hasNext();
            default:
                return this.primary.hasNext();
        }
    }

    @Override
    public final Object next() {
        switch(mode) {
            case 0:
            // Secondary is consulted only after primary is exhausted, so every first-iterator
            // value comes before any second-iterator value.
            return !primary.hasNext() ? (Value)((Iterator)secondary).next() : (Value)primary.next();
            default:
            return (String)primary.next();
        }
    }

    @Override
    public final void remove() {
        switch(this.mode) {
            case 0:
            throw new UnsupportedOperationException();
            default:
            throw new UnsupportedOperationException("Remove not supported");
        }
    }
}
