package registrar;

import device.Target;

import java.util.List;

/**
 * The services the registrar has for discovery at one moment.
 */
public final class ServiceUpdate {
    /**
     * Store.getUpdate passes a copy, so later changes to the Store do not show here.
     */
    public final List<Target> services;

    public ServiceUpdate(List<Target> services) {
        this.services = services;
    }

    @Override
    public String toString() {
        return "ServiceUpdate(" + services + ")";
    }
}
