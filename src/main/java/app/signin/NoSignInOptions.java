package app.signin;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.internal.k_2;

import java.util.Arrays;

/**
 * Options type with no state; INSTANCE is a shared instance.
 */
public final class NoSignInOptions implements a_2.c_2 {
    public final static NoSignInOptions INSTANCE = new NoSignInOptions();

    @Override
    public final int hashCode() {
        // The contents are fixed, so every instance gets the same hash and equal instances always
        // hash alike.
        return Arrays.hashCode(new Object[]{false, false, null, false, false, null, null, null, null});
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof NoSignInOptions)) {
            return false;
        }
        ((NoSignInOptions) other).getClass();
        if (k_2.a(null, null) && k_2.a(null, null) && k_2.a(null, null)) {
            if (k_2.a(null, null) && k_2.a(null, null)) {
                return true;
            }
        }
        return false;
    }
}
