/*
 * Accumulates a hash code starting at 17: each value multiplies the running hash by 37 and then
 * adds its own part. appendObject walks arrays element by element, and longs and doubles are
 * folded to an int by XOR of their two halves.
 */
package app.protocol;

public final class HashCodeBuilder {

    public int hash = 17;

    public final void appendObject(Object o) {
        if (o == null) {
            // Null contributes only the multiplication: from 17 the hash becomes 629.
            this.hash *= 37;
        } else if (o.getClass().isArray()) {
            if (o instanceof long[]) {
                for (long j : (long[]) o) {
                    // The shift is signed, so for j = -1, j >> 32 is also -1 and the XOR adds 0.
                    hash = (hash * 37) + ((int) (j ^ (j >> 32)));
                }
            } else if (o instanceof int[]) {
                for (int i : (int[]) o) {
                    appendInt(i);
                }
            } else if (o instanceof short[]) {
                for (short s : (short[]) o) {
                    hash = (hash * 37) + s;
                }
            } else if (o instanceof char[]) {
                for (char c : (char[]) o) {
                    hash = (hash * 37) + c;
                }
            } else if (o instanceof byte[]) {
                for (byte b : (byte[]) o) {
                    hash = (hash * 37) + b;
                }
            } else if (o instanceof double[]){
                for (double d : (double[]) o) {
                    long j = Double.doubleToLongBits(d);
                    hash = (hash * 37) + ((int) (j ^ (j >> 32)));
                }
            } else if (o instanceof float[]) {
                for (float f : (float[]) o) {
                    hash = (hash * 37) + Float.floatToIntBits(f);
                }
            } else if (o instanceof boolean[]) {
                for (boolean b : (boolean[]) o) {
                    appendBoolean(b);
                }
            } else {
                // Every non-primitive array lands here, and the recursion hashes nested arrays by
                // their contents.
                for (Object obj : (Object[]) o) {
                    appendObject(obj);
                }
            }
        } else {
            // Non-array values contribute through their own hashCode.
            hash = (37 * hash) + o.hashCode();
        }
    }

    public final void appendInt(int i) {
        hash = (hash * 37) + i;
    }

    public final void appendBoolean(boolean b) {
        // True adds 0 and false adds 1, so appendBoolean(false) from 17 gives 630.
        hash = (hash * 37) + (b ? 0 : 1);
    }

    @Override
    public final int hashCode() {
        return hash;
    }
}
