/*
 * Turns UseCaseModule.provideAuthTokenUseCase into a javax.inject.Provider of ProfileFacade. It is
 * built from AuthService, user, auth, device, local store and preference dependencies plus
 * Analytics. The module and the seven providers are stored untouched at construction. Each get()
 * resolves all of them in field order and passes the values to the static provide, which calls the
 * module and throws if it returns null. Nothing is memoized between calls.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AuthRepository;
import app.data.repository.AuthService;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PreferenceRepository;
import app.data.repository.UserRepository;
import app.account.facade.ProfileFacade;
import com.galraro.common.Analytics;
import javax.inject.Provider;

public final class ProfileFacadeFactory implements Provider<ProfileFacade> {
  private final UseCaseModule module;

  /**
   * AuthService comes first, ahead of UserRepository, because provideAuthTokenUseCase takes it
   * first. The fields, constructor, create, provide and get all keep that order.
   */
  private final Provider<AuthService> firstProvider;

  private final Provider<UserRepository> secondProvider;

  private final Provider<AuthRepository> thirdProvider;

  /**
   * DeviceRepository is fourth and PreferenceRepository sixth, the reverse of their places in
   * OtpFacadeFactory. Each position must line up with provideAuthTokenUseCase.
   */
  private final Provider<DeviceRepository> fourthProvider;

  private final Provider<LocalDataStore> fifthProvider;

  private final Provider<PreferenceRepository> sixthProvider;

  private final Provider<Analytics> commonProvider;

  /**
   * Only assigns fields. A null provider is accepted here and fails later in get().
   */
  public ProfileFacadeFactory(
      UseCaseModule module,
      Provider<AuthService> firstProvider,
      Provider<UserRepository> secondProvider,
      Provider<AuthRepository> thirdProvider,
      Provider<DeviceRepository> fourthProvider,
      Provider<LocalDataStore> fifthProvider,
      Provider<PreferenceRepository> sixthProvider,
      Provider<Analytics> commonProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.sixthProvider = sixthProvider;
    this.commonProvider = commonProvider;
  }

  public static ProfileFacadeFactory create(
      UseCaseModule module,
      Provider<AuthService> firstProvider,
      Provider<UserRepository> secondProvider,
      Provider<AuthRepository> thirdProvider,
      Provider<DeviceRepository> fourthProvider,
      Provider<LocalDataStore> fifthProvider,
      Provider<PreferenceRepository> sixthProvider,
      Provider<Analytics> commonProvider) {
    return new ProfileFacadeFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, commonProvider);
  }

  /**
   * Static path for callers that hold the seven values directly. get() uses it too.
   */
  public static ProfileFacade provide(
      UseCaseModule instance,
      AuthService authService,
      UserRepository userRepository,
      AuthRepository authRepository,
      DeviceRepository deviceRepository,
      LocalDataStore localDataStore,
      PreferenceRepository preferenceRepository,
      Analytics common) {
    ProfileFacade profileFacade = instance.provideAuthTokenUseCase(authService, userRepository, authRepository, deviceRepository, localDataStore, preferenceRepository, common);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(profileFacade);
    return profileFacade;
  }

  @Override
  public ProfileFacade get() {
    // Every call reads all seven providers and reaches the module again.
    return provide(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get(), commonProvider.get());
  }
}
