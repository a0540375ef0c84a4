package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.signin.internal.zae;

/**
 * Api.Client contract for sign-in: start it through an account accessor with a remember flag, take
 * its result, sign out, or disconnect.
 */
public interface SignInClient extends Api.Client {
    void handleSignInResult(zae googleSignInResult);

    void signIn(IAccountAccessor iAccountAccessor, boolean remember);

    void signOut();

    void disconnect();
}
