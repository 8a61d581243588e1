package app.di.factory;

import app.data.repository.AlbumRepository;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.core.data.repository.TrackRepository;
import app.data.repository.UserRepository;
import app.core.feature.album.facade.AlbumSettingsFacade;
import com.galraro.application.config.AppConfig;

/**
 * Each get() fetches nine dependencies and asks the module for a new AlbumSettingsFacade; no
 * instance is held.
 */
public final class ServiceGraphFactory implements j.a.a<AlbumSettingsFacade> {
  private final AppModule module;

  private final j.a.a<AlbumRepository> firstProvider;

  private final j.a.a<TrackRepository> secondProvider;

  private final j.a.a<UserRepository> thirdProvider;

  private final j.a.a<DeviceRepository> fourthProvider;

  private final j.a.a<PlayerControls> fifthProvider;

  private final j.a.a<DownloadRepository> sixthProvider;

  private final j.a.a<AuthRepository> seventhProvider;

  private final j.a.a<LocalDataStore> eighthProvider;

  private final j.a.a<AppConfig> applicationProvider;

  public ServiceGraphFactory(AppModule module, j.a.a<AlbumRepository> firstProvider,
      j.a.a<TrackRepository> secondProvider, j.a.a<UserRepository> thirdProvider,
      j.a.a<DeviceRepository> fourthProvider, j.a.a<PlayerControls> fifthProvider,
      j.a.a<DownloadRepository> sixthProvider, j.a.a<AuthRepository> seventhProvider,
      j.a.a<LocalDataStore> eighthProvider, j.a.a<AppConfig> applicationProvider) {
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

  public static ServiceGraphFactory create(AppModule module,
      j.a.a<AlbumRepository> firstProvider, j.a.a<TrackRepository> secondProvider,
      j.a.a<UserRepository> thirdProvider, j.a.a<DeviceRepository> fourthProvider,
      j.a.a<PlayerControls> fifthProvider, j.a.a<DownloadRepository> sixthProvider,
      j.a.a<AuthRepository> seventhProvider, j.a.a<LocalDataStore> eighthProvider,
      j.a.a<AppConfig> applicationProvider) {
    return new ServiceGraphFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, seventhProvider, eighthProvider, applicationProvider);
  }

  /**
   * The values go to provideAlbumSettingsUseCase by position. All nine types differ, so a
   * misordered argument fails to compile rather than passing the wrong object.
   */
  public static AlbumSettingsFacade provideServiceGraph(AppModule module, AlbumRepository albumRepository,
      TrackRepository trackRepository, UserRepository userRepository,
      DeviceRepository deviceRepository, PlayerControls playerControls,
      DownloadRepository downloadRepository, AuthRepository authRepository,
      LocalDataStore localDataStore, AppConfig applicationInfo) {
    AlbumSettingsFacade albumSettingsFacade = module.provideAlbumSettingsUseCase(albumRepository, trackRepository, userRepository, deviceRepository, playerControls, downloadRepository, authRepository, localDataStore, applicationInfo);
    h.a.b.e(albumSettingsFacade);
    return albumSettingsFacade;
  }

  @Override
  public AlbumSettingsFacade get() {
    // The providers are read in field order, one get() each per call. A provider that throws stops
    // the build before the module runs.
    return provideServiceGraph(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get(), seventhProvider.get(), eighthProvider.get(), applicationProvider.get());
  }
}
