/*
 * Turns UseCaseModule.provideAuthRewardUseCase into a javax.inject.Provider of AccountFacade. The
 * facade is built from user, auth, preference, local store and device dependencies plus AppConfig
 * and Analytics. Construction only stores the module and the seven providers. Each get() reads
 * every provider once, in field order, and passes the values through the static provide, which
 * calls the module and fails on a null result. No instance is kept between calls.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.auth.account.AccountFacade;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PreferenceRepository;
import app.data.repository.UserRepository;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import javax.inject.Provider;

public final class GatewayFactory implements Provider<AccountFacade> {
  private final UseCaseModule module;

  private final Provider<UserRepository> firstProvider;

  private final Provider<AuthRepository> secondProvider;

  private final Provider<PreferenceRepository> thirdProvider;

  private final Provider<LocalDataStore> fourthProvider;

  private final Provider<DeviceRepository> fifthProvider;

  /**
   * AppConfig and Analytics come last, after the five repository and store providers, to match the
   * parameter list of provideAuthRewardUseCase.
   */
  private final Provider<AppConfig> applicationProvider;

  private final Provider<Analytics> commonProvider;

  /**
   * Nothing is validated here: a null provider is stored as is and fails only when get()
   * dereferences it.
   */
  public GatewayFactory(
      UseCaseModule module,
      Provider<UserRepository> firstProvider,
      Provider<AuthRepository> secondProvider,
      Provider<PreferenceRepository> thirdProvider,
      Provider<LocalDataStore> fourthProvider,
      Provider<DeviceRepository> fifthProvider,
      Provider<AppConfig> applicationProvider,
      Provider<Analytics> commonProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.applicationProvider = applicationProvider;
    this.commonProvider = commonProvider;
  }

  public static GatewayFactory create(
      UseCaseModule module,
      Provider<UserRepository> firstProvider,
      Provider<AuthRepository> secondProvider,
      Provider<PreferenceRepository> thirdProvider,
      Provider<LocalDataStore> fourthProvider,
      Provider<DeviceRepository> fifthProvider,
      Provider<AppConfig> applicationProvider,
      Provider<Analytics> commonProvider) {
    return new GatewayFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, applicationProvider, commonProvider);
  }

  /**
   * The argument order mirrors provideAuthRewardUseCase, and get() passes the provider values in
   * the same order.
   */
  public static AccountFacade provide(
      UseCaseModule instance,
      UserRepository userRepository,
      AuthRepository authRepository,
      PreferenceRepository preferenceRepository,
      LocalDataStore localDataStore,
      DeviceRepository deviceRepository,
      AppConfig application,
      Analytics common) {
    AccountFacade accountFacade = instance.provideAuthRewardUseCase(userRepository, authRepository, preferenceRepository, localDataStore, deviceRepository, application, common);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(accountFacade);
    // Only non-null values get here, because checkNotNullFromProvides throws NullPointerException
    // otherwise.
    return accountFacade;
  }

  @Override
  public AccountFacade get() {
    // All seven providers are read before the module runs. A provider that throws stops the call
    // before provideAuthRewardUseCase is reached.
    return provide(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), applicationProvider.get(), commonProvider.get());
  }
}
