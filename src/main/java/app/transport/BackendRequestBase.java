/*
 * Abstract value type exposing a request's events and extras bytes.
 */
package app.transport;

import com.google.auto.value.AutoValue;

import event.Event;

@AutoValue
public abstract class BackendRequestBase {

  public abstract Iterable<Event> getEvents();

  public abstract byte[] getExtras();
}
