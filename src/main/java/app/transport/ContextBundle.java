/*
 * Immutable holder grouping an Android Context with a wall clock and a monotonic clock, each
 * stored as given.
 */
package app.transport;

import android.content.Context;

import time.Clock;

public final class ContextBundle {

  public final Context context;
  public final Clock wallClock;
  public final Clock monotonicClock;

  public ContextBundle(Context context, Clock wallClock, Clock monotonicClock) {
    this.context        = context;
    this.wallClock      = wallClock;
    this.monotonicClock = monotonicClock;
  }
}
