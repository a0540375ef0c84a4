/*
 * Holds the outcome of a Cast application connection. The constructor stores a status, application
 * metadata and a session id, and the three getters of the connection result interface return them
 * unchanged, with no copying or checks.
 */
package cast;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.Status;

public final class AppConnectionResultImpl implements Cast.ApplicationConnectionResult {
    public final Status status;
    public final ApplicationMetadata metadata;
    public final String sessionId;

    public AppConnectionResultImpl(Status status, ApplicationMetadata metadata, String sessionId) {
        this.status = status;
        this.metadata = metadata;
        this.sessionId = sessionId;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public final ApplicationMetadata getApplicationMetadata() {
        return this.metadata;
    }
}
