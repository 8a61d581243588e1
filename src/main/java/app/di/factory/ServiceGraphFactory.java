/*
 * Supplies an app.track.repository.TrackRepository by collecting eight data-layer dependencies
 * plus AppConfig and passing them to UseCaseModule.provideAlbumSettingsUseCase. The constructor
 * and create only store the providers. get() resolves them all and forwards to the static
 * provideServiceGraph, which performs the module call and rejects a null result. Two different
 * types share the simple name TrackRepository here: the imported app.data.repository one is an
 * input, while the returned one is always written fully qualified.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.AlbumRepository;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.data.repository.TrackRepository;
import app.data.repository.UserRepository;
import com.galraro.application.config.AppConfig;

public final class ServiceGraphFactory implements Provider<app.track.repository.TrackRepository> {
  private final UseCaseModule module;

  private final Provider<AlbumRepository> firstProvider;

  /**
   * Supplies the imported app.data.repository.TrackRepository, which is an input and not the type
   * this factory returns.
   */
  private final Provider<TrackRepository> secondProvider;

  private final Provider<UserRepository> thirdProvider;

  private final Provider<DeviceRepository> fourthProvider;

  private final Provider<PlayerControls> fifthProvider;

  private final Provider<DownloadRepository> sixthProvider;

  private final Provider<AuthRepository> seventhProvider;

  /**
   * Supplies LocalDataStore, the module method's eighth parameter, which comes just before
   * AppConfig.
   */
  private final Provider<LocalDataStore> eighthProvider;

  private final Provider<AppConfig> applicationProvider;

  public ServiceGraphFactory(UseCaseModule module, Provider<AlbumRepository> firstProvider,
      Provider<TrackRepository> secondProvider, Provider<UserRepository> thirdProvider,
      Provider<DeviceRepository> fourthProvider, Provider<PlayerControls> fifthProvider,
      Provider<DownloadRepository> sixthProvider, Provider<AuthRepository> seventhProvider,
      Provider<LocalDataStore> eighthProvider, Provider<AppConfig> applicationProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.sixthProvider = sixthProvider;
    this.seventhProvider = seventhProvider;
    this.eighthProvider = eighthProvider;
    this.applicationProvider = applicationProvider;
  }

  public static ServiceGraphFactory create(UseCaseModule module,
      Provider<AlbumRepository> firstProvider, Provider<TrackRepository> secondProvider,
      Provider<UserRepository> thirdProvider, Provider<DeviceRepository> fourthProvider,
      Provider<PlayerControls> fifthProvider, Provider<DownloadRepository> sixthProvider,
      Provider<AuthRepository> seventhProvider, Provider<LocalDataStore> eighthProvider,
      Provider<AppConfig> applicationProvider) {
    return new ServiceGraphFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, seventhProvider, eighthProvider, applicationProvider);
  }

  /**
   * The return type must stay fully qualified. Writing the simple name would resolve to the
   * imported app.data.repository.TrackRepository and change what the factory provides.
   */
  public static app.track.repository.TrackRepository provideServiceGraph(UseCaseModule module, AlbumRepository albumRepository,
      TrackRepository trackRepository, UserRepository userRepository,
      DeviceRepository deviceRepository, PlayerControls playerControls,
      DownloadRepository downloadRepository, AuthRepository authRepository,
      LocalDataStore localDataStore, AppConfig applicationInfo) {
    app.track.repository.TrackRepository albumSettingsFacade = module.provideAlbumSettingsUseCase(albumRepository, trackRepository, userRepository, deviceRepository, playerControls, downloadRepository, authRepository, localDataStore, applicationInfo);
    // Throws NullPointerException if the module returned null.
    Preconditions.checkNotNullFromProvides(albumSettingsFacade);
    return albumSettingsFacade;
  }

  @Override
  public app.track.repository.TrackRepository get() {
    // Evaluates the nine provider calls left to right on each call and holds no result, so the
    // module method runs every time.
    return provideServiceGraph(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get(), seventhProvider.get(), eighthProvider.get(), applicationProvider.get());
  }
}
