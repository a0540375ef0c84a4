package app.signin;

import android.content.Context;
import android.os.Looper;

import app.signinimpl.SignInClientConfig;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.internal.c_2;

public final class SignInClientBuilder extends a_2.a_3 {
    @Override
    public final a_2.e_2 buildClient(Context context, Looper looper, c_2 clientSettings, Object options, e_2.a_2 connectionCallbacks, e_2.b_2 connectionFailedListener) {
        // Options of any other type fail here with ClassCastException.
        SignInOptions signInOptions = (SignInOptions) options;
        int clientFlags = SignInClientConfig.flags;
        throw null;
    }
}
