/*
 * Weak reference to an exception, used as a hash-map key. Its hash is the identity hash taken at
 * construction, so it stays fixed even after the referent is collected.
 */
package app.measurement;

import java.lang.ref.WeakReference;

public final class WeakThrowableKey extends WeakReference<Throwable> {
    public final int identityHash;

    public WeakThrowableKey(Exception e) {
        super(e, null);
        this.identityHash = System.identityHashCode(e);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || obj.getClass() != WeakThrowableKey.class) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        WeakThrowableKey thisRef = (WeakThrowableKey) obj;
        // Cleared keys compare equal only to other cleared keys with the same hash.
        return this.identityHash == thisRef.identityHash && get() == thisRef.get();
    }

    @Override
    public final int hashCode() {
        return this.identityHash;
    }
}
