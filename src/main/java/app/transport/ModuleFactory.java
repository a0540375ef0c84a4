/*
 * Binding factory whose get call builds one of two module kinds, picked by moduleId, from the
 * values of two providers. Each call builds a new module.
 */
package app.transport;

import android.content.Context;

import binding.Factory;

import inject.Provider;

import module.IdModule;

public final class ModuleFactory implements Factory {

  public final int moduleId;
  public final Provider firstProvider;
  public final Provider secondProvider;

  public ModuleFactory(Provider provider, Factory context, int moduleId) {
    this.moduleId       = moduleId;
    this.firstProvider  = provider;
    this.secondProvider = context;
  }

  @Override
  public final Object get() {
    // moduleId 0 builds a ContextModule from a Context and a ContextBundle. Any other id builds an
    // IdModule, so secondProvider must then yield an Integer, or the cast throws
    // ClassCastException.
    switch (moduleId) {
      case 0:
        return new ContextModule((Context) firstProvider.get(), (ContextBundle) secondProvider.get());
      default:
        return new IdModule((Context) firstProvider.get(), (Integer) secondProvider.get());
    }
  }
}
