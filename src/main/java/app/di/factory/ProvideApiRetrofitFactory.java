/*
 * Assembles a Retrofit through NetworkModule.provideApiRetrofit from an OkHttpClient, an
 * AppConfig, a GsonConverterFactory and an EmptyBodyConverterFactory. Each get() takes all four
 * from their providers and runs the module method again, so the factory holds no Retrofit between
 * calls.
 */
package app.di.factory;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import com.galraro.application.config.AppConfig;
import com.galraro.data.api.EmptyBodyConverterFactory;
import javax.inject.Provider;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies a Retrofit from NetworkModule.provideApiRetrofit, built from an OkHttpClient, the
 * AppConfig and two converter factories. Note that applicationProvider yields the AppConfig and
 * apiProvider yields the EmptyBodyConverterFactory.
 */
public final class ProvideApiRetrofitFactory implements Provider<Retrofit> {
  private final NetworkModule module;

  /**
   * The OkHttpClient provider is read on each get(), so each Retrofit built here uses whatever
   * client that provider returns at that moment.
   */
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<AppConfig> applicationProvider;

  private final Provider<GsonConverterFactory> gsonFactoryProvider;

  private final Provider<EmptyBodyConverterFactory> apiProvider;

  public ProvideApiRetrofitFactory(NetworkModule module, Provider<OkHttpClient> clientProvider,
      Provider<AppConfig> applicationProvider,
      Provider<GsonConverterFactory> gsonFactoryProvider,
      Provider<EmptyBodyConverterFactory> apiProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.applicationProvider = applicationProvider;
    this.gsonFactoryProvider = gsonFactoryProvider;
    this.apiProvider = apiProvider;
  }

  public static ProvideApiRetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient> clientProvider, Provider<AppConfig> applicationProvider,
      Provider<GsonConverterFactory> gsonFactoryProvider,
      Provider<EmptyBodyConverterFactory> apiProvider) {
    return new ProvideApiRetrofitFactory(module, clientProvider, applicationProvider, gsonFactoryProvider, apiProvider);
  }

  /**
   * The inputs are forwarded in the order client, config, Gson converter factory, empty-body
   * converter factory; a null Retrofit from the module becomes a NullPointerException through
   * checkNotNullFromProvides.
   */
  public static Retrofit provideRetrofit(NetworkModule instance, OkHttpClient p2,
      AppConfig p3, GsonConverterFactory p4, EmptyBodyConverterFactory p5) {
    Retrofit provided = instance.provideApiRetrofit(p2, p3, p4, p5);
    Preconditions.checkNotNullFromProvides(provided);
    return provided;
  }

  @Override
  public Retrofit get() {
    // The provider calls run left to right, so the client is resolved before the configuration and
    // the converters.
    return provideRetrofit(module, clientProvider.get(), applicationProvider.get(), gsonFactoryProvider.get(), apiProvider.get());
  }
}
