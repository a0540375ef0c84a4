// Stand-in for the tag runtime's job that takes one forwarded Firebase event (Tag Manager, not
// served): the event, under its "+gtm" name, becomes a tag event of the service.
package app.measurement;

import android.os.Bundle;

import java.util.Date;

public final class StatsFragment implements Runnable {
    public final EventForwarder forwarder;
    public final String source;
    public final Bundle extras;
    public final String name;
    public final long timestamp;
    public final String originalName;

    public StatsFragment(EventForwarder forwarder, String source, Bundle extras, String name, long timestamp, String originalName) {
        this.forwarder = forwarder;
        this.source = source;
        this.extras = extras;
        this.name = name;
        this.timestamp = timestamp;
        this.originalName = originalName;
    }

    @Override
    public void run() {
        synchronized (forwarder.service.events) {
            forwarder.service.events.add(new MeasurementEvent(name, extras, source, new Date(timestamp), true, null));
        }
    }
}
