package app.di.factory;

import android.content.Context;
import com.galraro.application.config.AppConfig;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;

/**
 * Supplies an l.c0 built by NetworkModule.buildAuthenticatedClient from an l.c0.a, a Context,
 * three repositories and the AppConfig. The l.c0.a input is the same type ClientBuilderFactory
 * returns.
 */
public final class SessionFactory3 implements j.a.a {
  private final NetworkModule module;

  private final j.a.a<l.c0.a> preferencesProvider;

  private final j.a.a<Context> contextProvider;

  private final j.a.a<AuthRepository> apiProvider;

  private final j.a.a<DeviceRepository> repositoryProvider;

  private final j.a.a<LocalDataStore> clientProvider;

  private final j.a.a<AppConfig> applicationProvider;

  public SessionFactory3(NetworkModule module, j.a.a<l.c0.a> preferencesProvider,
      j.a.a<Context> contextProvider, j.a.a<AuthRepository> apiProvider,
      j.a.a<DeviceRepository> repositoryProvider, j.a.a<LocalDataStore> clientProvider,
      j.a.a<AppConfig> applicationProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.repositoryProvider = repositoryProvider;
    this.clientProvider = clientProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Asks all six suppliers on each call, in argument order, and calls the module again; nothing is
   * kept here.
   */
  @Override
  public l.c0 get() {
    return provideInstance(module, preferencesProvider.get(), contextProvider.get(), apiProvider.get(), repositoryProvider.get(), clientProvider.get(), applicationProvider.get());
  }

  public static SessionFactory3 create(NetworkModule module,
      j.a.a<l.c0.a> preferencesProvider, j.a.a<Context> contextProvider,
      j.a.a<AuthRepository> apiProvider, j.a.a<DeviceRepository> repositoryProvider,
      j.a.a<LocalDataStore> clientProvider, j.a.a<AppConfig> applicationProvider) {
    return new SessionFactory3(module, preferencesProvider, contextProvider, apiProvider, repositoryProvider, clientProvider, applicationProvider);
  }

  public static l.c0 provideInstance(NetworkModule module, l.c0.a preferences, Context context,
      AuthRepository authRepository, DeviceRepository deviceRepository,
      LocalDataStore localDataStore, AppConfig appConfig) {
    l.c0 client = module.buildAuthenticatedClient(preferences, context, authRepository, deviceRepository, localDataStore, appConfig);
    // Whatever this call returns is discarded; only the module's own result is handed back.
    h.a.b.e(client);
    return client;
  }
}
