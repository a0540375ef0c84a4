/*
 * Value pairing a batch of events with an extras byte array. Equality compares events by equals
 * and extras by content, and the hash mixes the same two parts, so the two methods agree. Both
 * arrays and iterables are stored as passed, so later changes by the caller show through.
 */
package app.transport;

import event.Event;

import java.util.Arrays;

public final class BackendRequest extends BackendRequestBase {

  public final Iterable<Event> events;
  public final byte[] extras;

  /**
   * No null checks are done here; a null events value makes equals and hashCode throw
   * NullPointerException.
   */
  public BackendRequest(Iterable iterable, byte[] extras) {
    this.events = iterable;
    this.extras = extras;
  }

  // Always throws.
  public BackendRequest() {
    throw null;
  }

  @Override
  public final Iterable<Event> getEvents() {
    return events;
  }

  @Override
  public final byte[] getExtras() {
    return extras;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BackendRequestBase) {
      BackendRequestBase that = (BackendRequestBase) o;
      // Arrays.equals compares the extras bytes one by one and treats two null arrays as equal.
      return ((events.equals(that.getEvents())) && (Arrays.equals(extras, (that instanceof BackendRequest ? ((BackendRequest) that).extras : that.getExtras()))));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int hashCode = events.hashCode();
    return 1000003 * (hashCode ^ 0xF4243) ^ Arrays.hashCode(this.extras);
  }

  @Override
  public final String toString() {
    return "BackendRequest{events=" + events + ", extras=" + Arrays.toString(extras) + "}";
  }
}
