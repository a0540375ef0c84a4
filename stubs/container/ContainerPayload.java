// Stand-in for a Tag Manager v5 container (Tag Manager, not served): its id and version.
package container;

public final class ContainerPayload {
    public final String containerId;
    public final String version;

    public ContainerPayload(String containerId, String version) {
        this.containerId = containerId;
        this.version = version;
    }
}
