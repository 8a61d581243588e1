package app.di.factory;

import com.galraro.application.config.AppConfig;
import com.galraro.data.api.EmptyBodyConverterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies the Retrofit instance from NetworkModule.provideRetrofit, combining an l.c0, the
 * AppConfig and two converter factories. interceptorProvider supplies the
 * EmptyBodyConverterFactory. The l.c0 input is the type SessionFactory3 returns.
 */
public final class RetrofitFactory implements j.a.a {
  private final NetworkModule module;

  private final j.a.a<l.c0> clientProvider;

  private final j.a.a<AppConfig> applicationProvider;

  private final j.a.a<GsonConverterFactory> gsonProvider;

  private final j.a.a<EmptyBodyConverterFactory> interceptorProvider;

  public RetrofitFactory(NetworkModule module, j.a.a<l.c0> clientProvider,
      j.a.a<AppConfig> applicationProvider, j.a.a<GsonConverterFactory> gsonProvider,
      j.a.a<EmptyBodyConverterFactory> interceptorProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.applicationProvider = applicationProvider;
    this.gsonProvider = gsonProvider;
    this.interceptorProvider = interceptorProvider;
  }

  /**
   * All four inputs are resolved on each call; nothing is cached here.
   */
  @Override
  public Retrofit get() {
    return provideInstance(module, clientProvider.get(), applicationProvider.get(), gsonProvider.get(), interceptorProvider.get());
  }

  public static RetrofitFactory create(NetworkModule module, j.a.a<l.c0> clientProvider,
      j.a.a<AppConfig> applicationProvider, j.a.a<GsonConverterFactory> gsonProvider,
      j.a.a<EmptyBodyConverterFactory> interceptorProvider) {
    return new RetrofitFactory(module, clientProvider, applicationProvider, gsonProvider, interceptorProvider);
  }

  public static Retrofit provideInstance(NetworkModule module, l.c0 client, AppConfig appConfig,
      GsonConverterFactory gsonConverterFactory,
      EmptyBodyConverterFactory emptyBodyConverterFactory) {
    Retrofit retrofit = module.provideRetrofit(client, appConfig, gsonConverterFactory, emptyBodyConverterFactory);
    h.a.b.e(retrofit);
    return retrofit;
  }
}
