package app.di.factory;

import android.content.Context;
import app.data.repository.LocalDataStore;

/**
 * Each get() returns a new LocalDataStore from provideRealm with the Context fetched at that
 * moment; no instance is kept.
 */
public final class RepositoryFactory implements j.a.a<LocalDataStore> {
  private final ApiModule module;

  private final j.a.a<Context> context;

  public RepositoryFactory(ApiModule module, j.a.a<Context> context) {
    this.module = module;
    this.context = context;
  }

  public static RepositoryFactory create(ApiModule module, j.a.a<Context> context) {
    return new RepositoryFactory(module, context);
  }

  public static LocalDataStore provideRepository(ApiModule module, Context context) {
    LocalDataStore localDataStore = module.provideRealm(context);
    h.a.b.e(localDataStore);
    return localDataStore;
  }

  @Override
  public LocalDataStore get() {
    return provideRepository(module, context.get());
  }
}
