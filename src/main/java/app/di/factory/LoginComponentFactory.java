package app.di.factory;

import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PreferenceRepository;
import app.data.repository.UserRepository;
import app.auth.account.OtpVerificationFacade;
import com.facebook.login.LoginManager;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

/**
 * This takes the same eight dependencies as SessionFactory but calls provideFacebookLoginUseCase.
 * Only the module method separates the two.
 */
public final class LoginComponentFactory implements j.a.a<OtpVerificationFacade> {
  private final AppModule module;

  private final j.a.a<UserRepository> firstProvider;

  private final j.a.a<AuthRepository> secondProvider;

  private final j.a.a<PreferenceRepository> thirdProvider;

  private final j.a.a<LocalDataStore> fourthProvider;

  private final j.a.a<DeviceRepository> fifthProvider;

  private final j.a.a<LoginManager> loginManager;

  private final j.a.a<AppConfig> applicationProvider;

  private final j.a.a<Analytics> commonProvider;

  public LoginComponentFactory(AppModule module, j.a.a<UserRepository> firstProvider,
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

  public static LoginComponentFactory create(AppModule module,
      j.a.a<UserRepository> firstProvider, j.a.a<AuthRepository> secondProvider,
      j.a.a<PreferenceRepository> thirdProvider, j.a.a<LocalDataStore> fourthProvider,
      j.a.a<DeviceRepository> fifthProvider, j.a.a<LoginManager> loginManager,
      j.a.a<AppConfig> applicationProvider, j.a.a<Analytics> commonProvider) {
    return new LoginComponentFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, loginManager, applicationProvider, commonProvider);
  }

  /**
   * The order follows provideFacebookLoginUseCase. Every type differs, so a misplaced argument
   * fails to compile.
   */
  public static OtpVerificationFacade provideLoginComponent(AppModule module,
      UserRepository userRepository, AuthRepository authRepository,
      PreferenceRepository preferenceRepository, LocalDataStore localDataStore,
      DeviceRepository deviceRepository, LoginManager loginManager, AppConfig applicationInfo,
      Analytics common) {
    OtpVerificationFacade otpVerificationFacade = module.provideFacebookLoginUseCase(userRepository, authRepository, preferenceRepository, localDataStore, deviceRepository, loginManager, applicationInfo, common);
    h.a.b.e(otpVerificationFacade);
    return otpVerificationFacade;
  }

  @Override
  public OtpVerificationFacade get() {
    // Each call reads all eight providers, including loginManager, before the module builds a new
    // facade.
    return provideLoginComponent(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), loginManager.get(), applicationProvider.get(), commonProvider.get());
  }
}
