package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

/**
 * Options for an API that may be added without options. All instances share one constant hash from
 * a fixed array, and equals returns true for any two NoSignInOptions, so INSTANCE stands for them
 * all.
 */
public final class NoSignInOptions implements Api.ApiOptions.Optional {
    public final static NoSignInOptions INSTANCE = new NoSignInOptions();

    @Override
    public final int hashCode() {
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
        if (Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null)) {
            if (Objects.equal(null, null) && Objects.equal(null, null)) {
                return true;
            }
        }
        return false;
    }
}
