/*
 * Provides a Retrofit instance. get() pulls the HTTP client, the config and both converter
 * factories from their providers and passes them, with the held NetworkModule, to the static
 * provideInstance, which delegates to provideRetrofit and rejects null. Because the client comes
 * from a Provider<OkHttpClient>, whichever binding supplies that type decides which client
 * Retrofit uses.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import com.galraro.application.config.AppConfig;
import com.galraro.data.api.EmptyBodyConverterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies the Retrofit instance from NetworkModule.provideRetrofit, combining an OkHttpClient, the
 * AppConfig and two converter factories. interceptorProvider supplies the
 * EmptyBodyConverterFactory. The OkHttpClient input is the type AuthenticatedClientFactory returns.
 */
public final class RetrofitFactory implements Provider<Retrofit> {
  private final NetworkModule module;

  /**
   * Asked once per get(); no client is kept between calls.
   */
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<AppConfig> applicationProvider;

  private final Provider<GsonConverterFactory> gsonProvider;

  private final Provider<EmptyBodyConverterFactory> interceptorProvider;

  public RetrofitFactory(NetworkModule module, Provider<OkHttpClient> clientProvider,
      Provider<AppConfig> applicationProvider, Provider<GsonConverterFactory> gsonProvider,
      Provider<EmptyBodyConverterFactory> interceptorProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.applicationProvider = applicationProvider;
    this.gsonProvider = gsonProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public Retrofit get() {
    // Resolution order is client, config, Gson factory, then empty-body factory; an exception from
    // the client provider leaves the other three unasked.
    return provideInstance(module, clientProvider.get(), applicationProvider.get(), gsonProvider.get(), interceptorProvider.get());
  }

  public static RetrofitFactory create(NetworkModule module, Provider<OkHttpClient> clientProvider,
      Provider<AppConfig> applicationProvider, Provider<GsonConverterFactory> gsonProvider,
      Provider<EmptyBodyConverterFactory> interceptorProvider) {
    return new RetrofitFactory(module, clientProvider, applicationProvider, gsonProvider, interceptorProvider);
  }

  public static Retrofit provideInstance(NetworkModule module, OkHttpClient client, AppConfig appConfig,
      GsonConverterFactory gsonConverterFactory,
      EmptyBodyConverterFactory emptyBodyConverterFactory) {
    // The two converter factories are passed as separate arguments in this order; how they are
    // registered on the Retrofit instance is decided inside provideRetrofit.
    Retrofit retrofit = module.provideRetrofit(client, appConfig, gsonConverterFactory, emptyBodyConverterFactory);
    // Throws NullPointerException if provideRetrofit returned null.
    Preconditions.checkNotNullFromProvides(retrofit);
    return retrofit;
  }
}
