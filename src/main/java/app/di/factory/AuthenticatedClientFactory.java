/*
 * Produces an OkHttpClient on demand by resolving seven providers and passing their values, with
 * the held NetworkModule, to buildAuthenticatedClient. The instance get() and the static
 * provideInstance share one path, so a caller that already holds the inputs can build the client
 * without providers. No result is cached here: each get() resolves every provider again and calls
 * the module again.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import android.content.Context;
import com.galraro.application.config.AppConfig;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;

/**
 * Supplies an OkHttpClient built by NetworkModule.buildAuthenticatedClient from an
 * OkHttpClient.Builder, a Context, three repositories and the AppConfig. The OkHttpClient.Builder
 * input is the same type ClientBuilderFactory returns.
 */
public final class AuthenticatedClientFactory implements Provider<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<OkHttpClient.Builder> preferencesProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AuthRepository> apiProvider;

  private final Provider<DeviceRepository> repositoryProvider;

  private final Provider<LocalDataStore> clientProvider;

  private final Provider<AppConfig> applicationProvider;

  /**
   * Stores the module and providers without calling them, so no dependency is resolved until
   * get().
   */
  public AuthenticatedClientFactory(NetworkModule module, Provider<OkHttpClient.Builder> preferencesProvider,
      Provider<Context> contextProvider, Provider<AuthRepository> apiProvider,
      Provider<DeviceRepository> repositoryProvider, Provider<LocalDataStore> clientProvider,
      Provider<AppConfig> applicationProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.repositoryProvider = repositoryProvider;
    this.clientProvider = clientProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates arguments left to right, so providers are asked in the order builder,
    // context, auth, device, local store, config; if one throws, the later ones are not asked and
    // the module is never called.
    return provideInstance(module, preferencesProvider.get(), contextProvider.get(), apiProvider.get(), repositoryProvider.get(), clientProvider.get(), applicationProvider.get());
  }

  public static AuthenticatedClientFactory create(NetworkModule module,
      Provider<OkHttpClient.Builder> preferencesProvider, Provider<Context> contextProvider,
      Provider<AuthRepository> apiProvider, Provider<DeviceRepository> repositoryProvider,
      Provider<LocalDataStore> clientProvider, Provider<AppConfig> applicationProvider) {
    return new AuthenticatedClientFactory(module, preferencesProvider, contextProvider, apiProvider, repositoryProvider, clientProvider, applicationProvider);
  }

  public static OkHttpClient provideInstance(NetworkModule module, OkHttpClient.Builder preferences, Context context,
      AuthRepository authRepository, DeviceRepository deviceRepository,
      LocalDataStore localDataStore, AppConfig appConfig) {
    OkHttpClient client = module.buildAuthenticatedClient(preferences, context, authRepository, deviceRepository, localDataStore, appConfig);
    // Throws NullPointerException if the module returned null, so a caller of get() never receives
    // a null client.
    Preconditions.checkNotNullFromProvides(client);
    return client;
  }
}
