/*
 * Builds a Retrofit through NetworkModule.provideDmRetrofit from an OkHttpClient, a
 * DailyMotionConfiguration, a GsonConverterFactory and an EmptyBodyConverterFactory. It has the
 * same shape as ProvideApiRetrofitFactory, but the configuration type and the module method
 * differ; each get() fetches new inputs and null-checks the module's result.
 */
package app.di.factory;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import com.galraro.application.config.DailyMotionConfiguration;
import com.galraro.data.api.EmptyBodyConverterFactory;
import javax.inject.Provider;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies a Retrofit from NetworkModule.provideDmRetrofit, taking a DailyMotionConfiguration
 * where ProvideApiRetrofitFactory takes an AppConfig. Both return the bare type Retrofit, and nothing in
 * this class tells the two apart.
 */
public final class SecondaryRetrofitFactory implements Provider<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  /**
   * This provider yields the DailyMotionConfiguration that provideDmRetrofit receives as its
   * second argument.
   */
  private final Provider<DailyMotionConfiguration> applicationProvider;

  private final Provider<GsonConverterFactory> gsonFactoryProvider;

  private final Provider<EmptyBodyConverterFactory> apiProvider;

  public SecondaryRetrofitFactory(NetworkModule module, Provider<OkHttpClient> clientProvider,
      Provider<DailyMotionConfiguration> applicationProvider,
      Provider<GsonConverterFactory> gsonFactoryProvider,
      Provider<EmptyBodyConverterFactory> apiProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.applicationProvider = applicationProvider;
    this.gsonFactoryProvider = gsonFactoryProvider;
    this.apiProvider = apiProvider;
  }

  public static SecondaryRetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient> clientProvider, Provider<DailyMotionConfiguration> applicationProvider,
      Provider<GsonConverterFactory> gsonFactoryProvider,
      Provider<EmptyBodyConverterFactory> apiProvider) {
    return new SecondaryRetrofitFactory(module, clientProvider, applicationProvider, gsonFactoryProvider, apiProvider);
  }

  /**
   * A null Retrofit from provideDmRetrofit makes checkNotNullFromProvides throw a
   * NullPointerException; otherwise the module's instance is returned as it is.
   */
  public static Retrofit provideSecondaryRetrofit(NetworkModule instance, OkHttpClient p2,
      DailyMotionConfiguration p3, GsonConverterFactory p4, EmptyBodyConverterFactory p5) {
    Retrofit provided = instance.provideDmRetrofit(p2, p3, p4, p5);
    Preconditions.checkNotNullFromProvides(provided);
    return provided;
  }

  @Override
  public Retrofit get() {
    // The four providers are read left to right, the client first, and the module receives their
    // values in that same order.
    return provideSecondaryRetrofit(module, clientProvider.get(), applicationProvider.get(), gsonFactoryProvider.get(), apiProvider.get());
  }
}
