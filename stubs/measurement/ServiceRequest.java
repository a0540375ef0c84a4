// Stand-in for the start request of the Firebase measurement core (measurement internals, not
// reachable through the served library's public API): the dynamite module version and the served
// initialization parameters.
package measurement;

import com.google.android.gms.internal.measurement.zzcl;

public final class ServiceRequest {
    public final long dynamiteVersion;
    public final zzcl initParams;

    public ServiceRequest(long dynamiteVersion, zzcl initParams) {
        this.dynamiteVersion = dynamiteVersion;
        this.initParams = initParams;
    }
}
