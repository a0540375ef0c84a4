// Stand-in for the Google Analytics v4 tracker as a measurement reaches it
// (play-services-analytics, not served): the service it belongs to and whether it sends the
// advertising id.
package tasks;

import measurement.ServiceRegistry;

public final class Tracker {
    public final ServiceRegistry registry;
    public boolean collectAdId;

    public Tracker(ServiceRegistry registry) {
        this.registry = registry;
    }
}
