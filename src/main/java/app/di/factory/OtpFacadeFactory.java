/*
 * Turns UseCaseModule.provideAuthFacebookUseCase into a javax.inject.Provider of OtpFacade. The
 * facade combines six repository and service dependencies with a LoginManager and Analytics. The
 * module and the eight providers are stored at construction. Each get() resolves all eight in
 * field order and forwards them to the static provide, which invokes the module method and rejects
 * null. Results are not cached, so repeated get() calls repeat the module call.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.auth.account.OtpFacade;
import app.data.repository.AuthRepository;
import app.data.repository.AuthService;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PreferenceRepository;
import app.data.repository.UserRepository;
import com.facebook.login.LoginManager;
import com.galraro.common.Analytics;
import javax.inject.Provider;

public final class OtpFacadeFactory implements Provider<OtpFacade> {
  private final UseCaseModule module;

  private final Provider<UserRepository> firstProvider;

  private final Provider<AuthService> secondProvider;

  private final Provider<AuthRepository> thirdProvider;

  private final Provider<PreferenceRepository> fourthProvider;

  private final Provider<LocalDataStore> fifthProvider;

  private final Provider<DeviceRepository> sixthProvider;

  /**
   * LoginManager is seventh, between DeviceRepository and Analytics, which is the same position it
   * holds in provideAuthFacebookUseCase's parameters.
   */
  private final Provider<LoginManager> loginProvider;

  private final Provider<Analytics> commonProvider;

  /**
   * Stores the providers without calling or null-checking them. A null provider surfaces only when
   * get() runs.
   */
  public OtpFacadeFactory(
      UseCaseModule module,
      Provider<UserRepository> firstProvider,
      Provider<AuthService> secondProvider,
      Provider<AuthRepository> thirdProvider,
      Provider<PreferenceRepository> fourthProvider,
      Provider<LocalDataStore> fifthProvider,
      Provider<DeviceRepository> sixthProvider,
      Provider<LoginManager> loginProvider,
      Provider<Analytics> commonProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.sixthProvider = sixthProvider;
    this.loginProvider = loginProvider;
    this.commonProvider = commonProvider;
  }

  /**
   * Same as the constructor, with its parameters in the same order.
   */
  public static OtpFacadeFactory create(
      UseCaseModule module,
      Provider<UserRepository> firstProvider,
      Provider<AuthService> secondProvider,
      Provider<AuthRepository> thirdProvider,
      Provider<PreferenceRepository> fourthProvider,
      Provider<LocalDataStore> fifthProvider,
      Provider<DeviceRepository> sixthProvider,
      Provider<LoginManager> loginProvider,
      Provider<Analytics> commonProvider) {
    return new OtpFacadeFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, loginProvider, commonProvider);
  }

  /**
   * Usable directly by callers that already hold all eight values. get() routes through here as
   * well.
   */
  public static OtpFacade provide(
      UseCaseModule instance,
      UserRepository userRepository,
      AuthService authService,
      AuthRepository authRepository,
      PreferenceRepository preferenceRepository,
      LocalDataStore localDataStore,
      DeviceRepository deviceRepository,
      LoginManager login,
      Analytics common) {
    // Arguments follow the module method's order, with UserRepository before AuthService, unlike
    // ProfileFacadeFactory, which puts AuthService first. All eight types differ, so a swap fails to
    // compile.
    OtpFacade otpFacade = instance.provideAuthFacebookUseCase(userRepository, authService, authRepository, preferenceRepository, localDataStore, deviceRepository, login, common);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(otpFacade);
    // Non-null by this point, because checkNotNullFromProvides throws NullPointerException on a
    // null module result.
    return otpFacade;
  }

  @Override
  public OtpFacade get() {
    // Providers are read left to right, from UserRepository through Analytics. If an earlier one
    // throws, the later ones and the module call are skipped.
    return provide(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get(), loginProvider.get(), commonProvider.get());
  }
}
