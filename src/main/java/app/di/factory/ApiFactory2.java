package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.FeedRepository;
import retrofit2.Retrofit;

/**
 * Supplies the FeedRepository from ApiModule.provideFeed. The Retrofit instance is its only input
 * and is fetched on every get().
 */
public final class ApiFactory2 implements Provider<FeedRepository> {
  private final RepositoryModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiFactory2(RepositoryModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FeedRepository get() {
    return provideInstance(module, retrofitProvider.get());
  }

  public static ApiFactory2 create(RepositoryModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiFactory2(module, retrofitProvider);
  }

  public static FeedRepository provideInstance(RepositoryModule module, Retrofit retrofit) {
    FeedRepository feedRepository = module.provideFeed(retrofit);
    Preconditions.checkNotNullFromProvides(feedRepository);
    return feedRepository;
  }
}
