/*
 * Produces an OkHttpClient.Builder, not a built client, by resolving five dependencies and passing
 * them to NetworkModule.createClientBuilderWithInterceptors. The SSL socket factory and the trust
 * manager come from separate providers and are handed to the module together; how they are applied
 * is decided in the module. Every get call resolves all five providers again and checks the
 * module's result for null before returning it.
 */
package app.di.factory;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import android.content.Context;
import app.data.repository.DeviceRepository;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Supplies an OkHttpClient.Builder from NetworkModule.createClientBuilderWithInterceptors. It needs
 * a Context, an SSLSocketFactory, an X509TrustManager, a DeviceRepository and an AppConfig.
 */
public final class ProvideClientFactory implements Provider<OkHttpClient.Builder> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SSLSocketFactory> sslSocketFactoryProvider;

  private final Provider<X509TrustManager> trustManagerProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<AppConfig> appConfigProvider;

  public ProvideClientFactory(NetworkModule module, Provider<Context> contextProvider,
      Provider<SSLSocketFactory> sslSocketFactoryProvider,
      Provider<X509TrustManager> trustManagerProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sslSocketFactoryProvider = sslSocketFactoryProvider;
    this.trustManagerProvider = trustManagerProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public OkHttpClient.Builder get() {
    // Providers are asked left to right: context, socket factory, trust manager, device
    // repository, then config. A failure in one skips the remaining providers and the module call.
    return provideClient(module, contextProvider.get(), sslSocketFactoryProvider.get(), trustManagerProvider.get(), deviceRepositoryProvider.get(), appConfigProvider.get());
  }

  public static ProvideClientFactory create(NetworkModule module,
      Provider<Context> contextProvider, Provider<SSLSocketFactory> sslSocketFactoryProvider,
      Provider<X509TrustManager> trustManagerProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<AppConfig> appConfigProvider) {
    return new ProvideClientFactory(module, contextProvider, sslSocketFactoryProvider, trustManagerProvider, deviceRepositoryProvider, appConfigProvider);
  }

  public static OkHttpClient.Builder provideClient(NetworkModule instance,
      Context context, SSLSocketFactory sslSocketFactory,
      X509TrustManager trustManager, DeviceRepository deviceRepository,
      AppConfig appConfig) {
    // The builder is returned as is, so whoever receives it can still change its settings before
    // calling build.
    OkHttpClient.Builder clientBuilder = instance.createClientBuilderWithInterceptors(context, sslSocketFactory, trustManager, deviceRepository, appConfig);
    // A null builder from the module causes a NullPointerException here instead of a later failure
    // at build time.
    Preconditions.checkNotNullFromProvides(clientBuilder);
    return clientBuilder;
  }
}
