/*
 * Builds an OtpVerificationFacade on demand by passing eight dependencies to
 * UseCaseModule.provideFacebookLoginUseCase. The constructor and create only store the module and
 * the providers, and nothing is resolved until get(). get() reads each provider left to right and
 * hands the values to the static provideLoginComponent. Callers that already hold resolved values
 * can call provideLoginComponent directly, and both paths share the same null check on the
 * module's result. No facade is kept, so each get() asks the module again with freshly resolved
 * inputs.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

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
public final class OtpVerificationFacadeFactory implements Provider<OtpVerificationFacade> {
  private final UseCaseModule module;

  /**
   * Providers are named by position, not role: first through fifth match the first five argument
   * slots of provideFacebookLoginUseCase, from UserRepository to DeviceRepository.
   */
  private final Provider<UserRepository> firstProvider;

  private final Provider<AuthRepository> secondProvider;

  private final Provider<PreferenceRepository> thirdProvider;

  private final Provider<LocalDataStore> fourthProvider;

  private final Provider<DeviceRepository> fifthProvider;

  /**
   * Unlike its neighbours, this name has no Provider suffix, but it still holds a
   * Provider<LoginManager> rather than a LoginManager; get() calls it to obtain the instance.
   */
  private final Provider<LoginManager> loginManager;

  private final Provider<AppConfig> applicationProvider;

  private final Provider<Analytics> commonProvider;

  public OtpVerificationFacadeFactory(UseCaseModule module, Provider<UserRepository> firstProvider,
      Provider<AuthRepository> secondProvider, Provider<PreferenceRepository> thirdProvider,
      Provider<LocalDataStore> fourthProvider, Provider<DeviceRepository> fifthProvider,
      Provider<LoginManager> loginManager, Provider<AppConfig> applicationProvider,
      Provider<Analytics> commonProvider) {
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

  /**
   * Equivalent to calling the constructor with the same nine arguments in the same order.
   */
  public static OtpVerificationFacadeFactory create(UseCaseModule module,
      Provider<UserRepository> firstProvider, Provider<AuthRepository> secondProvider,
      Provider<PreferenceRepository> thirdProvider, Provider<LocalDataStore> fourthProvider,
      Provider<DeviceRepository> fifthProvider, Provider<LoginManager> loginManager,
      Provider<AppConfig> applicationProvider, Provider<Analytics> commonProvider) {
    return new OtpVerificationFacadeFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, loginManager, applicationProvider, commonProvider);
  }

  /**
   * The order follows provideFacebookLoginUseCase. Every type differs, so a misplaced argument
   * fails to compile.
   */
  public static OtpVerificationFacade provideLoginComponent(UseCaseModule module,
      UserRepository userRepository, AuthRepository authRepository,
      PreferenceRepository preferenceRepository, LocalDataStore localDataStore,
      DeviceRepository deviceRepository, LoginManager loginManager, AppConfig applicationInfo,
      Analytics common) {
    OtpVerificationFacade otpVerificationFacade = module.provideFacebookLoginUseCase(userRepository, authRepository, preferenceRepository, localDataStore, deviceRepository, loginManager, applicationInfo, common);
    // If the module returned null, this throws instead of passing it on, so neither this method
    // nor get() hands back a null facade.
    Preconditions.checkNotNullFromProvides(otpVerificationFacade);
    return otpVerificationFacade;
  }

  @Override
  public OtpVerificationFacade get() {
    // Each call reads all eight providers, including loginManager, before the module builds a new
    // facade.
    return provideLoginComponent(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), loginManager.get(), applicationProvider.get(), commonProvider.get());
  }
}
