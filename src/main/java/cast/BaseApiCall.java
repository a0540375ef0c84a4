package cast;

import castapi.CastApis;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.api.i_2;
import com.google.android.gms.common.api.internal.a_2;

public abstract class BaseApiCall extends a_2 {
    public BaseApiCall(e_2 client) {
        super(CastApis.API, client);
    }

    /**
     * Completes this call with a failure result built from status code 2001.
     */
    public final void finishWithError() {
        g(c(new Status(2001, null)));
    }

    @Override
    public final void a(i_2 result) {
        g(result);
    }
}
