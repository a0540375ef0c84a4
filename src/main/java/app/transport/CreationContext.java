/*
 * Abstract value holding what a transport factory receives: a Context, a name, and wall and
 * monotonic clocks.
 */
package app.transport;

import android.content.Context;

import com.google.auto.value.AutoValue;

import time.Clock;

@AutoValue
public abstract class CreationContext {

  public abstract Context getContext();

  public abstract String getName();

  public abstract Clock getWallClock();

  public abstract Clock getMonotonicClock();
}
