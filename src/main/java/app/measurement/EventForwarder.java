/*
 * Listener that passes each logged event to the EventService executor as a StatsFragment with a
 * "+gtm" suffixed name; names already ending in "+gtm" are dropped.
 */
package app.measurement;

import android.os.Bundle;

import measurement.EventListener;

public final class EventForwarder extends EventListener {
   public final EventService service;

   public EventForwarder(EventService service) {
      this.service = service;
   }

   @Override
   public final void logEvent(long delay, Bundle extras, String eventName, String source) {
      if (!eventName.endsWith("+gtm")) {
         String gtm = eventName + "+gtm";
         (this.service).executor.execute(new StatsFragment(this, source, extras, gtm, delay, eventName));
      } 
   }
}
