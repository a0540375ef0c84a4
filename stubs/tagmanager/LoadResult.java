// Stand-in for a Tag Manager v5 container load result (Tag Manager, not served): the status, the
// source that answered, its answer and the container.
package tagmanager;

import com.google.android.gms.common.api.Status;

import container.ContainerPayload;

public final class LoadResult {
    public final Status status;
    public final int source;
    public final ContainerResponse response;
    public final ContainerPayload payload;

    public LoadResult(Status status, int source, ContainerResponse response, ContainerPayload payload) {
        this.status = status;
        this.source = source;
        this.response = response;
        this.payload = payload;
    }
}
