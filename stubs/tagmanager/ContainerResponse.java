// Stand-in for a Tag Manager v5 fetch answer (Tag Manager, not served): the container's settings
// and when it was loaded.
package tagmanager;

import analytics.ContainerConfig;

public final class ContainerResponse {
    public final ContainerConfig config;
    public final long loadTime;

    public ContainerResponse(ContainerConfig config, long loadTime) {
        this.config = config;
        this.loadTime = loadTime;
    }
}
