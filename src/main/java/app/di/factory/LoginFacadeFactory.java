/*
 * Adapts UseCaseModule.provideAuthAnalyticsUseCase to a Provider of LoginFacade. The constructor
 * or create() stores the module and eight providers. get() resolves each provider and hands the
 * values to the static provideInstance, which calls the module and null-checks the result. Callers
 * that already hold the eight values can call provideInstance directly, bypassing the providers.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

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
public final class LoginFacadeFactory implements Provider<LoginFacade> {
  private final UseCaseModule module;

  private final Provider<UserRepository> dataProvider;

  /**
   * Supplies the AuthService, the second argument get() passes on.
   */
  private final Provider<AuthService> sessionProvider;

  /**
   * Supplies the AuthRepository, the third argument; it holds no Context.
   */
  private final Provider<AuthRepository> contextProvider;

  private final Provider<PreferenceRepository> keyProvider;

  private final Provider<LocalDataStore> storageProvider;

  /**
   * Supplies the DeviceRepository, the sixth argument; it holds no network client.
   */
  private final Provider<DeviceRepository> clientProvider;

  /**
   * Supplies AppConfig, the seventh argument.
   */
  private final Provider<AppConfig> applicationProvider;

  private final Provider<Analytics> commonProvider;

  /**
   * Stores the providers without calling them, so a null provider fails only when get()
   * dereferences it.
   */
  public LoginFacadeFactory(UseCaseModule module, Provider<UserRepository> dataProvider,
      Provider<AuthService> sessionProvider, Provider<AuthRepository> contextProvider,
      Provider<PreferenceRepository> keyProvider, Provider<LocalDataStore> storageProvider,
      Provider<DeviceRepository> clientProvider, Provider<AppConfig> applicationProvider,
      Provider<Analytics> commonProvider) {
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
    // Java evaluates arguments left to right, so if one provider throws, the later providers and
    // the module are not reached.
    return provideInstance(module, dataProvider.get(), sessionProvider.get(), contextProvider.get(), keyProvider.get(), storageProvider.get(), clientProvider.get(), applicationProvider.get(), commonProvider.get());
  }

  public static LoginFacadeFactory create(UseCaseModule module, Provider<UserRepository> dataProvider,
      Provider<AuthService> sessionProvider, Provider<AuthRepository> contextProvider,
      Provider<PreferenceRepository> keyProvider, Provider<LocalDataStore> storageProvider,
      Provider<DeviceRepository> clientProvider, Provider<AppConfig> applicationProvider,
      Provider<Analytics> commonProvider) {
    // Only forwards to the constructor; nothing is resolved until get() is called.
    return new LoginFacadeFactory(module, dataProvider, sessionProvider, contextProvider, keyProvider, storageProvider, clientProvider, applicationProvider, commonProvider);
  }

  /**
   * Argument order must follow provideAuthAnalyticsUseCase; the eight types are distinct, so a
   * swap is a compile error.
   */
  public static LoginFacade provideInstance(UseCaseModule module, UserRepository userRepository,
      AuthService authService, AuthRepository authRepository,
      PreferenceRepository preferenceRepository, LocalDataStore localDataStore,
      DeviceRepository deviceRepository, AppConfig appConfig, Analytics analytics) {
    LoginFacade loginFacade = module.provideAuthAnalyticsUseCase(userRepository, authService, authRepository, preferenceRepository, localDataStore, deviceRepository, appConfig, analytics);
    // A null from the module becomes a NullPointerException here, so neither this method nor get()
    // returns null.
    Preconditions.checkNotNullFromProvides(loginFacade);
    return loginFacade;
  }
}
