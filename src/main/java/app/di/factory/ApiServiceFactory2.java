package app.di.factory;

import android.content.Context;
import com.galraro.application.config.DailyMotionConfiguration;
import app.data.repository.DailymotionRepository;
import retrofit2.Retrofit;

/**
 * Supplies the DailymotionRepository from ApiModule.provideDailyMotion, which needs the Context,
 * the Retrofit instance and the DailyMotionConfiguration.
 */
public final class ApiServiceFactory2 implements j.a.a {
  private final ApiModule module;

  private final j.a.a<Context> contextProvider;

  private final j.a.a<Retrofit> retrofitProvider;

  private final j.a.a<DailyMotionConfiguration> configProvider;

  public ApiServiceFactory2(ApiModule module, j.a.a<Context> contextProvider,
      j.a.a<Retrofit> retrofitProvider, j.a.a<DailyMotionConfiguration> configProvider) {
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

  public static ApiServiceFactory2 create(ApiModule module, j.a.a<Context> contextProvider,
      j.a.a<Retrofit> retrofitProvider, j.a.a<DailyMotionConfiguration> configProvider) {
    return new ApiServiceFactory2(module, contextProvider, retrofitProvider, configProvider);
  }

  public static DailymotionRepository provideInstance(ApiModule module, Context context,
      Retrofit retrofit, DailyMotionConfiguration config) {
    DailymotionRepository dailymotionRepository = module.provideDailyMotion(context, retrofit, config);
    h.a.b.e(dailymotionRepository);
    return dailymotionRepository;
  }
}
