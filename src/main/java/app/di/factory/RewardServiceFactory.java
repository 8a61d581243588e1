/*
 * Wraps RepositoryModule.provideReward as a Provider of RewardService. get() resolves a Context
 * and then a Retrofit and passes both to the static provideRetrofitService, which calls the module
 * and rejects a null result.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.RewardService;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Supplies RewardService from ApiModule.provideReward using a Context and a Retrofit. Both
 * providers are resolved on every get(), so each build uses the Retrofit current at that call.
 */
public final class RewardServiceFactory implements Provider<RewardService> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public RewardServiceFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static RewardServiceFactory create(RepositoryModule module,
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return new RewardServiceFactory(module, contextProvider, retrofitProvider);
  }

  /**
   * Callers that hold both values can call this directly, bypassing the stored providers.
   */
  public static RewardService provideRetrofitService(RepositoryModule module, Context context,
      Retrofit retrofit) {
    RewardService instance = module.provideReward(context, retrofit);
    // Throws NullPointerException if provideReward returns null, so get() never hands back null.
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public RewardService get() {
    // Context is fetched before Retrofit, so if the Context provider throws, the Retrofit provider
    // is never called.
    return provideRetrofitService(module, contextProvider.get(), retrofitProvider.get());
  }
}
