// Stand-in for play-services-base's sign-in coordinator (served, but internal and
// package-private), the host of DispatchRunnable's sign-in result job: the sign-in client's
// answer is handled on the coordinator's handler, after which the client is disconnected.
package app.connection;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

import signin.ResultHolder;

public final class SignInRequest {
    public final SignInListener listener;
    public final Set<Scope> scopes;
    public final SignInClient signInClient = new SignInClient();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SignInRequest(SignInListener listener, Set<Scope> scopes) {
        this.listener = listener;
        this.scopes = scopes;
    }

    public void onSignInComplete(ResultHolder result) {
        handler.post(new DispatchRunnable(this, 0, result));
    }

    /** The sign-in API client. */
    public static final class SignInClient {
        public boolean connected = true;

        public void disconnect() {
            connected = false;
        }
    }
}
