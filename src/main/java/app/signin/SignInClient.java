package app.signin;

import app.signinimpl.SignInResultCallback;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.internal.h_2;

/**
 * Sign-in client operations, layered on the base API client type.
 */
public interface SignInClient extends a_2.e_2 {
    void handleSignInResult(SignInResultCallback googleSignInResult);

    void signIn(h_2 iAccountAccessor, boolean remember);

    void signOut();

    void disconnect();
}
