/*
 * Builds a Retrofit instance for injection by passing an OkHttpClient, an AppConfig, a
 * GsonConverterFactory and an EmptyBodyConverterFactory to NetworkModule.provideSecondaryRetrofit.
 * The instance form holds one provider per argument and resolves them only when get() runs. The
 * static form lets callers that already hold the values skip the providers.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import com.galraro.application.config.AppConfig;
import com.galraro.data.api.EmptyBodyConverterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiRetrofitFactory implements Provider<Retrofit> {
  private final NetworkModule module;

  /**
   * Supplies the OkHttpClient, which is the module method's first argument.
   */
  private final Provider<OkHttpClient> retrofitConfig;

  private final Provider<AppConfig> applicationProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactory;

  /**
   * Supplies the EmptyBodyConverterFactory, which is the module method's last argument.
   */
  private final Provider<EmptyBodyConverterFactory> apiProvider;

  public ApiRetrofitFactory(NetworkModule module, Provider<OkHttpClient> retrofitConfig,
      Provider<AppConfig> applicationProvider, Provider<GsonConverterFactory> gsonConverterFactory,
      Provider<EmptyBodyConverterFactory> apiProvider) {
    this.module = module;
    this.retrofitConfig = retrofitConfig;
    this.applicationProvider = applicationProvider;
    this.gsonConverterFactory = gsonConverterFactory;
    this.apiProvider = apiProvider;
  }

  public static ApiRetrofitFactory create(NetworkModule module, Provider<OkHttpClient> retrofitConfig,
      Provider<AppConfig> applicationProvider, Provider<GsonConverterFactory> gsonConverterFactory,
      Provider<EmptyBodyConverterFactory> apiProvider) {
    return new ApiRetrofitFactory(module, retrofitConfig, applicationProvider, gsonConverterFactory, apiProvider);
  }

  public static Retrofit provideApiRetrofit(NetworkModule module, OkHttpClient retrofitConfig,
      AppConfig applicationInfo, GsonConverterFactory gsonConverterFactory,
      EmptyBodyConverterFactory factory) {
    Retrofit retrofit = module.provideSecondaryRetrofit(retrofitConfig, applicationInfo, gsonConverterFactory, factory);
    // Throws NullPointerException if the module method returned null, so a null Retrofit never
    // reaches an injection site.
    Preconditions.checkNotNullFromProvides(retrofit);
    return retrofit;
  }

  @Override
  public Retrofit get() {
    // Calls each provider's get() in argument order on every call. No instance is cached here, so
    // reuse depends on how the providers and the module are scoped.
    return provideApiRetrofit(module, retrofitConfig.get(), applicationProvider.get(), gsonConverterFactory.get(), apiProvider.get());
  }
}
