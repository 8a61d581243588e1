/*
 * Adapts RepositoryModule.provideFeed to a Provider. get() resolves a Retrofit from the stored
 * provider and passes it, with the module, to the static provideInstance, which callers already
 * holding a Retrofit can use directly.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.FeedRepository;
import retrofit2.Retrofit;

/**
 * Supplies the FeedRepository from ApiModule.provideFeed. The Retrofit instance is its only input
 * and is fetched on every get().
 */
public final class FeedRepositoryFactory implements Provider<FeedRepository> {
  private final RepositoryModule module;

  private final Provider<Retrofit> retrofitProvider;

  public FeedRepositoryFactory(RepositoryModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FeedRepository get() {
    return provideInstance(module, retrofitProvider.get());
  }

  public static FeedRepositoryFactory create(RepositoryModule module, Provider<Retrofit> retrofitProvider) {
    return new FeedRepositoryFactory(module, retrofitProvider);
  }

  public static FeedRepository provideInstance(RepositoryModule module, Retrofit retrofit) {
    FeedRepository feedRepository = module.provideFeed(retrofit);
    // A null from provideFeed ends in a NullPointerException here rather than a null
    // FeedRepository reaching the caller.
    Preconditions.checkNotNullFromProvides(feedRepository);
    return feedRepository;
  }
}
