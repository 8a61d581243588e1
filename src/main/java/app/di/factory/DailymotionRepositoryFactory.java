/*
 * Turns RepositoryModule.provideDailyMotion into a Provider of DailymotionRepository. The
 * constructor stores the module and three providers; get() reads the Context, Retrofit and
 * DailyMotionConfiguration in that order and passes them to the static provideInstance, which
 * makes the module call and the null check.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;
import com.galraro.application.config.DailyMotionConfiguration;
import app.data.repository.DailymotionRepository;
import retrofit2.Retrofit;

/**
 * Supplies the DailymotionRepository from ApiModule.provideDailyMotion, which needs the Context,
 * the Retrofit instance and the DailyMotionConfiguration.
 */
public final class DailymotionRepositoryFactory implements Provider<DailymotionRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<DailyMotionConfiguration> configProvider;

  public DailymotionRepositoryFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<DailyMotionConfiguration> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.configProvider = configProvider;
  }

  /**
   * Resolves all three suppliers on every call and calls the module again; no instance is kept
   * here.
   */
  @Override
  public DailymotionRepository get() {
    return provideInstance(module, contextProvider.get(), retrofitProvider.get(), configProvider.get());
  }

  /**
   * Only forwards to the constructor, so both paths give an identical factory.
   */
  public static DailymotionRepositoryFactory create(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<DailyMotionConfiguration> configProvider) {
    return new DailymotionRepositoryFactory(module, contextProvider, retrofitProvider, configProvider);
  }

  /**
   * Callers that already hold the three values can use this directly; the argument order must
   * match provideDailyMotion.
   */
  public static DailymotionRepository provideInstance(RepositoryModule module, Context context,
      Retrofit retrofit, DailyMotionConfiguration config) {
    DailymotionRepository dailymotionRepository = module.provideDailyMotion(context, retrofit, config);
    // Throws if provideDailyMotion returned null, so get() and direct callers never receive null.
    Preconditions.checkNotNullFromProvides(dailymotionRepository);
    return dailymotionRepository;
  }
}
