/*
 * Creates a LoginFlow through AppModule.provideStartupCoordinator from seven dependencies: device,
 * user, auth and preference repositories, a LocalDataStore, Analytics and AppConfig. The module
 * used is AppModule, not UseCaseModule. The constructor only stores providers. get resolves all
 * seven each time and passes them to the static provideStartupCoordinator, which rejects a null
 * from the module.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PreferenceRepository;
import app.data.repository.UserRepository;
import app.login.LoginFlow;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import javax.inject.Provider;

public final class ProvideStartupCoordinatorFactory implements Provider<LoginFlow> {
  private final AppModule module;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<LocalDataStore> localDataStoreProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<AppConfig> appConfigProvider;

  /**
   * Only stores references. The order of the provider parameters is the order in which get later
   * queries them.
   */
  public ProvideStartupCoordinatorFactory(AppModule module,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<LocalDataStore> localDataStoreProvider,
      Provider<Analytics> analyticsProvider, Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.localDataStoreProvider = localDataStoreProvider;
    this.analyticsProvider = analyticsProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public LoginFlow get() {
    // Left-to-right evaluation means the device repository is resolved first and AppConfig last.
    // An exception from any provider prevents the later lookups and the module call.
    return provideStartupCoordinator(module, deviceRepositoryProvider.get(), userRepositoryProvider.get(), authRepositoryProvider.get(), preferenceRepositoryProvider.get(), localDataStoreProvider.get(), analyticsProvider.get(), appConfigProvider.get());
  }

  public static ProvideStartupCoordinatorFactory create(AppModule module,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<LocalDataStore> localDataStoreProvider,
      Provider<Analytics> analyticsProvider, Provider<AppConfig> appConfigProvider) {
    return new ProvideStartupCoordinatorFactory(module, deviceRepositoryProvider, userRepositoryProvider, authRepositoryProvider, preferenceRepositoryProvider, localDataStoreProvider, analyticsProvider, appConfigProvider);
  }

  /**
   * Static form for callers that already hold the seven instances. Nothing is fetched from
   * providers on this path.
   */
  public static LoginFlow provideStartupCoordinator(AppModule instance,
      DeviceRepository deviceRepository, UserRepository userRepository,
      AuthRepository authRepository, PreferenceRepository preferenceRepository,
      LocalDataStore localDataStore, Analytics analytics, AppConfig appConfig) {
    LoginFlow loginFlow = instance.provideStartupCoordinator(deviceRepository, userRepository, authRepository, preferenceRepository, localDataStore, analytics, appConfig);
    // A null LoginFlow from the module throws NullPointerException here, so get never hands out
    // null.
    Preconditions.checkNotNullFromProvides(loginFlow);
    return loginFlow;
  }
}
