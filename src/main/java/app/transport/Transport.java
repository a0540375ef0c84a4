/*
 * Sends a request batch and returns the backend response; also encodes single events.
 */
package app.transport;

import event.EncodedEvent;
import event.Event;

public interface Transport {

  BackendResponse send(BackendRequest backendRequest);

  EncodedEvent encode(Event event);
}
