/*
 * Exposes the application Context from AppModule.provideApplicationContext as a Provider. It has
 * no dependencies other than the module itself, and each get call null-checks the module's result.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;
import javax.inject.Provider;

public final class ProvideContextFactory implements Provider<Context> {
  private final AppModule module;

  public ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ProvideContextFactory create(AppModule module) {
    return new ProvideContextFactory(module);
  }

  public static Context provideContext(AppModule instance) {
    Context context = instance.provideApplicationContext();
    // Throws NullPointerException if the module returns null.
    Preconditions.checkNotNullFromProvides(context);
    return context;
  }
}
