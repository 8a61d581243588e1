/*
 * Adapts RepositoryModule.provideCache to a Provider of DownloadRepository: get() takes a Context
 * from contextProvider and hands it to the static provideLocalStore, which calls the module and
 * rejects null.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;

import app.data.repository.DownloadRepository;

import javax.inject.Provider;

/**
 * Supplies the DownloadRepository that ApiModule.provideDownloadRepository builds from a Context
 * alone.
 */
public final class DownloadRepositoryFactory implements Provider<DownloadRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public DownloadRepositoryFactory(RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DownloadRepositoryFactory create(RepositoryModule module, Provider<Context> contextProvider) {
    return new DownloadRepositoryFactory(module, contextProvider);
  }

  /**
   * The module method called is provideCache; its result passes
   * Preconditions.checkNotNullFromProvides, so a null from the module throws instead of reaching
   * callers.
   */
  public static DownloadRepository provideLocalStore(RepositoryModule instance, Context context) {
    DownloadRepository repository = instance.provideCache(context);
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }

  /**
   * Every call reads the context and asks the module again; nothing is cached.
   */
  @Override
  public DownloadRepository get() {
    return provideLocalStore(module, contextProvider.get());
  }
}
