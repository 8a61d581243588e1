/*
 * Supplies a LocalDataStore built by RepositoryModule.provideRealm from an Android Context that is
 * fetched when get() runs. The module call happens on every get(), and a null result throws
 * NullPointerException.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.LocalDataStore;

public final class RepositoryFactory implements Provider<LocalDataStore> {
  private final RepositoryModule module;

  /**
   * Holds a provider rather than a Context, so the Context is looked up only at get() time.
   */
  private final Provider<Context> context;

  public RepositoryFactory(RepositoryModule module, Provider<Context> context) {
    this.module = module;
    this.context = context;
  }

  public static RepositoryFactory create(RepositoryModule module, Provider<Context> context) {
    return new RepositoryFactory(module, context);
  }

  public static LocalDataStore provideRepository(RepositoryModule module, Context context) {
    LocalDataStore localDataStore = module.provideRealm(context);
    Preconditions.checkNotNullFromProvides(localDataStore);
    return localDataStore;
  }

  @Override
  public LocalDataStore get() {
    return provideRepository(module, context.get());
  }
}
