// Stand-in for play-services-base's sign-in response (served, but internal): the sign-in result
// and the served account response.
package signin;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;

public final class ResultHolder {
    public final ConnectionResult connectionResult;
    public final zav accountResponse;

    public ResultHolder(ConnectionResult connectionResult, zav accountResponse) {
        this.connectionResult = connectionResult;
        this.accountResponse = accountResponse;
    }
}
