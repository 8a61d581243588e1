package app.di.factory;

import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PreferenceRepository;
import app.data.repository.UserRepository;
import app.auth.account.PhoneVerificationFacade;
import com.facebook.login.LoginManager;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

/**
 * This mirrors LoginComponentFactory's eight dependencies but calls provideMessagingLoginUseCase.
 * Changing one class's list does not change the other's.
 */
public final class SessionFactory implements j.a.a<PhoneVerificationFacade> {
  private final AppModule module;

  private final j.a.a<UserRepository> firstProvider;

  private final j.a.a<AuthRepository> secondProvider;

  private final j.a.a<PreferenceRepository> thirdProvider;

  private final j.a.a<LocalDataStore> fourthProvider;

  private final j.a.a<DeviceRepository> fifthProvider;

  private final j.a.a<LoginManager> loginManager;

  private final j.a.a<AppConfig> applicationProvider;

  private final j.a.a<Analytics> commonProvider;

  public SessionFactory(AppModule module, j.a.a<UserRepository> firstProvider,
      j.a.a<AuthRepository> secondProvider, j.a.a<PreferenceRepository> thirdProvider,
      j.a.a<LocalDataStore> fourthProvider, j.a.a<DeviceRepository> fifthProvider,
      j.a.a<LoginManager> loginManager, j.a.a<AppConfig> applicationProvider,
      j.a.a<Analytics> commonProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.loginManager = loginManager;
    this.applicationProvider = applicationProvider;
    this.commonProvider = commonProvider;
  }

  public static SessionFactory create(AppModule module, j.a.a<UserRepository> firstProvider,
      j.a.a<AuthRepository> secondProvider, j.a.a<PreferenceRepository> thirdProvider,
      j.a.a<LocalDataStore> fourthProvider, j.a.a<DeviceRepository> fifthProvider,
      j.a.a<LoginManager> loginManager, j.a.a<AppConfig> applicationProvider,
      j.a.a<Analytics> commonProvider) {
    return new SessionFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, loginManager, applicationProvider, commonProvider);
  }

  /**
   * The order follows provideMessagingLoginUseCase. All types differ, so a misplaced argument
   * fails to compile.
   */
  public static PhoneVerificationFacade provideSession(AppModule module,
      UserRepository userRepository, AuthRepository authRepository,
      PreferenceRepository preferenceRepository, LocalDataStore localDataStore,
      DeviceRepository deviceRepository, LoginManager loginManager, AppConfig applicationInfo,
      Analytics common) {
    PhoneVerificationFacade phoneVerificationFacade = module.provideMessagingLoginUseCase(userRepository, authRepository, preferenceRepository, localDataStore, deviceRepository, loginManager, applicationInfo, common);
    h.a.b.e(phoneVerificationFacade);
    return phoneVerificationFacade;
  }

  @Override
  public PhoneVerificationFacade get() {
    // Each call reads all eight providers and builds a new facade.
    return provideSession(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), loginManager.get(), applicationProvider.get(), commonProvider.get());
  }
}
