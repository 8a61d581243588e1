package app.di.factory;

import com.galraro.application.config.AppConfig;
import com.galraro.data.api.EmptyBodyConverterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit returned here comes from provideSecondaryRetrofit, built anew on every get().
 */
public final class ApiRetrofitFactory implements j.a.a<Retrofit> {
  private final NetworkModule module;

  private final j.a.a<l.c0> retrofitConfig;

  private final j.a.a<AppConfig> applicationProvider;

  private final j.a.a<GsonConverterFactory> gsonConverterFactory;

  private final j.a.a<EmptyBodyConverterFactory> apiProvider;

  public ApiRetrofitFactory(NetworkModule module, j.a.a<l.c0> retrofitConfig,
      j.a.a<AppConfig> applicationProvider, j.a.a<GsonConverterFactory> gsonConverterFactory,
      j.a.a<EmptyBodyConverterFactory> apiProvider) {
    this.module = module;
    this.retrofitConfig = retrofitConfig;
    this.applicationProvider = applicationProvider;
    this.gsonConverterFactory = gsonConverterFactory;
    this.apiProvider = apiProvider;
  }

  public static ApiRetrofitFactory create(NetworkModule module, j.a.a<l.c0> retrofitConfig,
      j.a.a<AppConfig> applicationProvider, j.a.a<GsonConverterFactory> gsonConverterFactory,
      j.a.a<EmptyBodyConverterFactory> apiProvider) {
    return new ApiRetrofitFactory(module, retrofitConfig, applicationProvider, gsonConverterFactory, apiProvider);
  }

  /**
   * The client, config, Gson converter factory and empty-body converter factory pass in this
   * order. Each has its own type, so a swap fails to compile.
   */
  public static Retrofit provideApiRetrofit(NetworkModule module, l.c0 retrofitConfig,
      AppConfig applicationInfo, GsonConverterFactory gsonConverterFactory,
      EmptyBodyConverterFactory factory) {
    Retrofit retrofit = module.provideSecondaryRetrofit(retrofitConfig, applicationInfo, gsonConverterFactory, factory);
    h.a.b.e(retrofit);
    return retrofit;
  }

  @Override
  public Retrofit get() {
    // All four dependencies are fetched on every call, so each get() yields a separately built
    // Retrofit.
    return provideApiRetrofit(module, retrofitConfig.get(), applicationProvider.get(), gsonConverterFactory.get(), apiProvider.get());
  }
}
