// Stand-in for the Tag Manager v5 container settings of a load (Tag Manager, not served).
package analytics;

public final class ContainerConfig {
    public final String environment;
    public final String options;

    public ContainerConfig(String environment, String options) {
        this.environment = environment;
        this.options = options;
    }
}
