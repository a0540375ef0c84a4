// Stand-in for play-services-base's per-API sign-in listener inside its API manager (served, but
// internal and package-private): on success it keeps the account accessor and scopes and, when its
// client is ready, asks it for the remote service; a failure is kept.
package app.connection;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

public final class ScrollChangedListener implements SignInListener {
    public final SignInServiceClient client = new SignInServiceClient();
    public IAccountAccessor accountAccessor;
    public Set<Scope> scopes;
    public boolean ready;
    public ConnectionResult failure;

    public void handleFailure(ConnectionResult result) {
        failure = result;
    }

    /** The API client that the remote service is asked of. */
    public static final class SignInServiceClient {
        public IAccountAccessor accessor;
        public Set<Scope> scopes;

        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
            this.accessor = accessor;
            this.scopes = scopes;
        }
    }
}
