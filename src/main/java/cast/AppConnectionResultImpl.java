package cast;

import castapi.AppMetadata;
import castapi.CastApis;

import com.google.android.gms.common.api.Status;

/**
 * Immutable result; any of the three values can be null if the caller passes null.
 */
public final class AppConnectionResultImpl implements CastApis.AppConnectionResult {
    public final Status status;
    public final AppMetadata metadata;
    public final String sessionId;

    public AppConnectionResultImpl(Status status, AppMetadata metadata, String sessionId) {
        this.status = status;
        this.metadata = metadata;
        this.sessionId = sessionId;
    }

    /**
     * Returns the status given at construction.
     */
    @Override
    public final Status d() {
        return this.status;
    }

    @Override
    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public final AppMetadata getAppMetadata() {
        return this.metadata;
    }
}
