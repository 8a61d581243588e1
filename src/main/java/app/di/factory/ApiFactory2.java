package app.di.factory;

import app.data.repository.FeedRepository;
import retrofit2.Retrofit;

/**
 * Supplies the FeedRepository from ApiModule.provideFeed. The Retrofit instance is its only input
 * and is fetched on every get().
 */
public final class ApiFactory2 implements j.a.a {
  private final ApiModule module;

  private final j.a.a<Retrofit> retrofitProvider;

  public ApiFactory2(ApiModule module, j.a.a<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FeedRepository get() {
    return provideInstance(module, retrofitProvider.get());
  }

  public static ApiFactory2 create(ApiModule module, j.a.a<Retrofit> retrofitProvider) {
    return new ApiFactory2(module, retrofitProvider);
  }

  public static FeedRepository provideInstance(ApiModule module, Retrofit retrofit) {
    FeedRepository feedRepository = module.provideFeed(retrofit);
    h.a.b.e(feedRepository);
    return feedRepository;
  }
}
