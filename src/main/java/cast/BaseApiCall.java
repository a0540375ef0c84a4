/*
 * Base for Cast API calls made through a GoogleApiClient: each subclass is bound to Cast.API, and
 * finishWithError ends the call with a failed result built by createFailedResult.
 */
package cast;

import com.google.android.gms.cast.Cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

public abstract class BaseApiCall extends BaseImplementation.ApiMethodImpl {
    public BaseApiCall(GoogleApiClient client) {
        super(Cast.API, client);
    }

    public final void finishWithError() {
        setResult(createFailedResult(new Status(2001, null)));
    }

    @Override
    public final void setResult(Object result) {
        // Accepts any Object but casts it to Result, so a non-Result argument throws
        // ClassCastException.
        super.setResult((Result) result);
    }
}
