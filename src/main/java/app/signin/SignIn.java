package app.signin;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Api;

/**
 * Holds the static Api descriptor for sign-in. The class initializer creates a client key and a
 * SignInApiBuilder and pairs them under the name "SignIn.API", with NoSignInOptions as the option
 * type.
 */
public final class SignIn {
    public static final SignInApiBuilder CLIENT_BUILDER;
    public static final Api<NoSignInOptions> API;

    static {
        Api.ClientKey key = new Api.ClientKey<>();
        new Api.ClientKey<>();
        CLIENT_BUILDER = new SignInApiBuilder();
        new SignInClientBuilder();
        new Scope("profile");
        new Scope("email");
        API = new Api<>("SignIn.API", CLIENT_BUILDER, key);
    }
}
