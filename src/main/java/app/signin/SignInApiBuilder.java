/*
 * Client factory that Google sign-in uses for each connection: from the context, looper, client
 * settings and connection callbacks it constructs a SignInClientImpl and ignores the options
 * argument.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

/**
 * Builds the sign-in client of SignIn.API from the client settings.
 */
public final class SignInApiBuilder extends Api.AbstractClientBuilder<SignInClientImpl, NoSignInOptions> {
    @Override
    public final SignInClientImpl buildClient(Context context, Looper looper, ClientSettings clientSettings, NoSignInOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The extra bundle comes from the same clientSettings passed beside it, and options is not
        // forwarded, so NoSignInOptions carries nothing into the client.
        return new SignInClientImpl(context, looper, true, clientSettings, SignInClientImpl.createBundleFromClientSettings(clientSettings), connectionCallbacks, connectionFailedListener);
    }
}
