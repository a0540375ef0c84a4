package app.signin;

import com.google.android.gms.common.api.Api;

/**
 * Option type for the sign-in client, marked with Api.ApiOptions.HasOptions.
 */
public final class SignInOptions implements Api.ApiOptions.HasOptions {
    @Override
    public final boolean equals(Object other) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
