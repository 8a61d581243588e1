package app.di.factory;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import app.auth.account.LoginFacade;
import app.data.repository.AuthRepository;
import app.data.repository.AuthService;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PreferenceRepository;
import app.data.repository.UserRepository;

/**
 * Supplies the LoginFacade through AppModule.provideAuthAnalyticsUseCase from eight inputs. An
 * AuthService from sessionProvider and an AuthRepository from contextProvider are both required,
 * as separate types.
 */
public final class AnalyticsFactory2 implements j.a.a {
  private final AppModule module;

  private final j.a.a<UserRepository> dataProvider;

  private final j.a.a<AuthService> sessionProvider;

  private final j.a.a<AuthRepository> contextProvider;

  private final j.a.a<PreferenceRepository> keyProvider;

  private final j.a.a<LocalDataStore> storageProvider;

  private final j.a.a<DeviceRepository> clientProvider;

  private final j.a.a<AppConfig> applicationProvider;

  private final j.a.a<Analytics> commonProvider;

  public AnalyticsFactory2(AppModule module, j.a.a<UserRepository> dataProvider,
      j.a.a<AuthService> sessionProvider, j.a.a<AuthRepository> contextProvider,
      j.a.a<PreferenceRepository> keyProvider, j.a.a<LocalDataStore> storageProvider,
      j.a.a<DeviceRepository> clientProvider, j.a.a<AppConfig> applicationProvider,
      j.a.a<Analytics> commonProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.sessionProvider = sessionProvider;
    this.contextProvider = contextProvider;
    this.keyProvider = keyProvider;
    this.storageProvider = storageProvider;
    this.clientProvider = clientProvider;
    this.applicationProvider = applicationProvider;
    this.commonProvider = commonProvider;
  }

  /**
   * Each call asks all eight suppliers in argument order and calls the module again; no instance
   * is held.
   */
  @Override
  public LoginFacade get() {
    return provideInstance(module, dataProvider.get(), sessionProvider.get(), contextProvider.get(), keyProvider.get(), storageProvider.get(), clientProvider.get(), applicationProvider.get(), commonProvider.get());
  }

  public static AnalyticsFactory2 create(AppModule module, j.a.a<UserRepository> dataProvider,
      j.a.a<AuthService> sessionProvider, j.a.a<AuthRepository> contextProvider,
      j.a.a<PreferenceRepository> keyProvider, j.a.a<LocalDataStore> storageProvider,
      j.a.a<DeviceRepository> clientProvider, j.a.a<AppConfig> applicationProvider,
      j.a.a<Analytics> commonProvider) {
    return new AnalyticsFactory2(module, dataProvider, sessionProvider, contextProvider, keyProvider, storageProvider, clientProvider, applicationProvider, commonProvider);
  }

  /**
   * Argument order must follow provideAuthAnalyticsUseCase; the eight types are distinct, so a
   * swap is a compile error.
   */
  public static LoginFacade provideInstance(AppModule module, UserRepository userRepository,
      AuthService authService, AuthRepository authRepository,
      PreferenceRepository preferenceRepository, LocalDataStore localDataStore,
      DeviceRepository deviceRepository, AppConfig appConfig, Analytics analytics) {
    LoginFacade loginFacade = module.provideAuthAnalyticsUseCase(userRepository, authService, authRepository, preferenceRepository, localDataStore, deviceRepository, appConfig, analytics);
    h.a.b.e(loginFacade);
    return loginFacade;
  }
}
