/*
 * Factory that builds a new ContextBundle on each get call. It takes the Context from the injected
 * provider and the two clocks from providers fixed in the constructor.
 */
package app.transport;

import android.content.Context;

import androidx.lifecycle.c0_2;

import binding.Factory;
import binding.InstanceFactory;

import inject.Provider;

import time.Clock;
import time.SystemClock;

public final class ContextBundleFactory implements Factory {

  public final Provider<Context> contextProvider;
  public final Provider<Clock>   wallClockProvider;
  public final Provider<Clock>   monotonicClockProvider;

  public ContextBundleFactory(InstanceFactory contextProvider) {
    // Only the Context source comes from the caller; both clock sources are chosen here and cannot
    // be replaced.
    c0_2 wallClock = c0_2.E;
    SystemClock monotonicClock = SystemClock.INSTANCE;
    this.contextProvider        = contextProvider;
    this.wallClockProvider      = wallClock;
    this.monotonicClockProvider = monotonicClock;
  }

  @Override
  public final Object get() {
    return new ContextBundle(contextProvider.get(), wallClockProvider.get(), monotonicClockProvider.get());
  }
}
