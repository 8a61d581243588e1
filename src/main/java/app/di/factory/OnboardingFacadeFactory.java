/*
 * Supplies an OnboardingFacade by passing twelve dependencies to
 * UseCaseModule.provideAppStartupUseCase: auth, version, user, device, preference, player-control,
 * translation, app-image and local-store sources, plus Analytics, AppConfig and an ImageManager.
 * get() reads each stored provider once per call and hands the values to the static
 * provideViewModel, which also serves callers that already hold the values. The module's result is
 * checked for null before it is returned, and the factory keeps no facade between calls.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AppImageRepository;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.data.repository.PreferenceRepository;
import app.data.repository.TranslationRepository;
import app.data.repository.UserRepository;
import app.data.repository.VersionRepository;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

import javax.inject.Provider;

import onboarding.facade.OnboardingFacade;

import app.core.common.image.ImageManager;

public final class OnboardingFacadeFactory implements Provider<OnboardingFacade> {
  private final UseCaseModule module;

  /**
   * The twelve providers below are declared in the same order as the parameters of
   * provideViewModel and of the module method, and get() reads them in that order.
   */
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<VersionRepository> versionRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<PlayerControls> playerControlsProvider;

  private final Provider<TranslationRepository> translationRepositoryProvider;

  private final Provider<AppImageRepository> appImageRepositoryProvider;

  private final Provider<LocalDataStore> localDataStoreProvider;

  /**
   * Supplies the Analytics value, passed on as the common parameter.
   */
  private final Provider<Analytics> commonProvider;

  /**
   * Supplies the AppConfig, passed on as the application parameter.
   */
  private final Provider<AppConfig> applicationProvider;

  /**
   * Supplies the ImageManager, passed on as the event parameter; ImageManagerFactory in this
   * package is one class that implements a provider of that type.
   */
  private final Provider<ImageManager> eventProvider;

  /**
   * All twelve types differ, so a provider placed in the wrong slot fails to compile rather than
   * wiring the wrong object; nothing is null-checked here.
   */
  public OnboardingFacadeFactory(UseCaseModule module, Provider<AuthRepository> authRepositoryProvider,
      Provider<VersionRepository> versionRepositoryProvider, Provider<UserRepository> userRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider, Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<PlayerControls> playerControlsProvider, Provider<TranslationRepository> translationRepositoryProvider,
      Provider<AppImageRepository> appImageRepositoryProvider, Provider<LocalDataStore> localDataStoreProvider,
      Provider<Analytics> commonProvider, Provider<AppConfig> applicationProvider,
      Provider<ImageManager> eventProvider) {
    this.module = module;
    this.authRepositoryProvider = authRepositoryProvider;
    this.versionRepositoryProvider = versionRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.playerControlsProvider = playerControlsProvider;
    this.translationRepositoryProvider = translationRepositoryProvider;
    this.appImageRepositoryProvider = appImageRepositoryProvider;
    this.localDataStoreProvider = localDataStoreProvider;
    this.commonProvider = commonProvider;
    this.applicationProvider = applicationProvider;
    this.eventProvider = eventProvider;
  }

  public static OnboardingFacadeFactory create(UseCaseModule module, Provider<AuthRepository> authRepositoryProvider,
      Provider<VersionRepository> versionRepositoryProvider, Provider<UserRepository> userRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider, Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<PlayerControls> playerControlsProvider, Provider<TranslationRepository> translationRepositoryProvider,
      Provider<AppImageRepository> appImageRepositoryProvider, Provider<LocalDataStore> localDataStoreProvider,
      Provider<Analytics> commonProvider, Provider<AppConfig> applicationProvider,
      Provider<ImageManager> eventProvider) {
    return new OnboardingFacadeFactory(module, authRepositoryProvider, versionRepositoryProvider, userRepositoryProvider, deviceRepositoryProvider, preferenceRepositoryProvider, playerControlsProvider, translationRepositoryProvider, appImageRepositoryProvider, localDataStoreProvider, commonProvider, applicationProvider, eventProvider);
  }

  public static OnboardingFacade provideViewModel(UseCaseModule instance, AuthRepository authRepository,
      VersionRepository versionRepository, UserRepository userRepository, DeviceRepository deviceRepository,
      PreferenceRepository preferenceRepository, PlayerControls playerControls,
      TranslationRepository translationRepository, AppImageRepository appImageRepository,
      LocalDataStore localDataStore, Analytics common, AppConfig application, ImageManager event) {
    // The facade goes through Preconditions.checkNotNullFromProvides before it is returned.
    OnboardingFacade facade = instance.provideAppStartupUseCase(authRepository, versionRepository, userRepository, deviceRepository, preferenceRepository, playerControls, translationRepository, appImageRepository, localDataStore, common, application, event);
    // The NullPointerException thrown for a null result surfaces from get() to whoever requested
    // the facade.
    Preconditions.checkNotNullFromProvides(facade);
    return facade;
  }

  @Override
  public OnboardingFacade get() {
    // Arguments are evaluated left to right, so the providers run from authRepositoryProvider to
    // eventProvider, all before the module method. If one throws, the later ones are not called
    // and no facade is built. Each get() therefore makes twelve provider lookups.
    return provideViewModel(module, authRepositoryProvider.get(), versionRepositoryProvider.get(), userRepositoryProvider.get(), deviceRepositoryProvider.get(), preferenceRepositoryProvider.get(), playerControlsProvider.get(), translationRepositoryProvider.get(), appImageRepositoryProvider.get(), localDataStoreProvider.get(), commonProvider.get(), applicationProvider.get(), eventProvider.get());
  }
}
