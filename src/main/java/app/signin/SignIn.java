package app.signin;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.a_2;

public final class SignIn {
    public static final SignInApiBuilder CLIENT_BUILDER;
    public static final a_2<NoSignInOptions> API;

    static {
        a_2.f_2 key = new a_2.f_2<>();
        new a_2.f_2<>();
        CLIENT_BUILDER = new SignInApiBuilder();
        new SignInClientBuilder();
        new Scope(1, "profile");
        new Scope(1, "email");
        // Built last because it needs CLIENT_BUILDER and key, both assigned above.
        API = new a_2<>("SignIn.API", CLIENT_BUILDER, key);
    }
}
