package app.signin;

import com.google.android.gms.common.api.a_2;

/**
 * This is the type that SignInClientBuilder casts its options argument to.
 */
public final class SignInOptions implements a_2.c_2 {
    @Override
    public final boolean equals(Object other) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
