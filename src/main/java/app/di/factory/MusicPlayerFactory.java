package app.di.factory;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import com.galraro.service.music.player.MusicPlayerFacade;
import app.data.repository.AdRepository;
import app.data.repository.AlbumRepository;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.data.repository.StationService;
import app.data.repository.StreamService;
import app.data.repository.TrackRepository;
import app.data.repository.UserRepository;

/**
 * Builds a MusicPlayerFacade through AppModule.providePlayerUseCase from thirteen supplied
 * dependencies. Each field's type parameter, not its name, tells what it supplies. For example,
 * sessionProvider yields the StreamService and commonProvider the Analytics.
 */
public final class MusicPlayerFactory implements j.a.a {
  private final AppModule module;

  private final j.a.a<StreamService> sessionProvider;

  private final j.a.a<AuthRepository> audioProvider;

  private final j.a.a<StationService> playbackProvider;

  private final j.a.a<UserRepository> queueProvider;

  private final j.a.a<DeviceRepository> networkProvider;

  private final j.a.a<LocalDataStore> stateProvider;

  private final j.a.a<AlbumRepository> eventProvider;

  private final j.a.a<TrackRepository> cacheProvider;

  private final j.a.a<DownloadRepository> storageProvider;

  private final j.a.a<PlayerControls> settingsProvider;

  private final j.a.a<AdRepository> analyticsProvider;

  private final j.a.a<AppConfig> applicationProvider;

  private final j.a.a<Analytics> commonProvider;

  /**
   * Only stores the suppliers and asks none of them for a value, so they need not be ready until
   * get() runs.
   */
  public MusicPlayerFactory(AppModule module, j.a.a<StreamService> sessionProvider,
      j.a.a<AuthRepository> audioProvider, j.a.a<StationService> playbackProvider,
      j.a.a<UserRepository> queueProvider, j.a.a<DeviceRepository> networkProvider,
      j.a.a<LocalDataStore> stateProvider, j.a.a<AlbumRepository> eventProvider,
      j.a.a<TrackRepository> cacheProvider, j.a.a<DownloadRepository> storageProvider,
      j.a.a<PlayerControls> settingsProvider, j.a.a<AdRepository> analyticsProvider,
      j.a.a<AppConfig> applicationProvider, j.a.a<Analytics> commonProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.audioProvider = audioProvider;
    this.playbackProvider = playbackProvider;
    this.queueProvider = queueProvider;
    this.networkProvider = networkProvider;
    this.stateProvider = stateProvider;
    this.eventProvider = eventProvider;
    this.cacheProvider = cacheProvider;
    this.storageProvider = storageProvider;
    this.settingsProvider = settingsProvider;
    this.analyticsProvider = analyticsProvider;
    this.applicationProvider = applicationProvider;
    this.commonProvider = commonProvider;
  }

  /**
   * Every call asks all thirteen suppliers again and calls the module again, and this class keeps
   * no instance between calls. Arguments are evaluated left to right, so if one supplier throws,
   * the later ones are not asked and the module is not called.
   */
  @Override
  public MusicPlayerFacade get() {
    return provideInstance(module, sessionProvider.get(), audioProvider.get(), playbackProvider.get(), queueProvider.get(), networkProvider.get(), stateProvider.get(), eventProvider.get(), cacheProvider.get(), storageProvider.get(), settingsProvider.get(), analyticsProvider.get(), applicationProvider.get(), commonProvider.get());
  }

  public static MusicPlayerFactory create(AppModule module,
      j.a.a<StreamService> sessionProvider, j.a.a<AuthRepository> audioProvider,
      j.a.a<StationService> playbackProvider, j.a.a<UserRepository> queueProvider,
      j.a.a<DeviceRepository> networkProvider, j.a.a<LocalDataStore> stateProvider,
      j.a.a<AlbumRepository> eventProvider, j.a.a<TrackRepository> cacheProvider,
      j.a.a<DownloadRepository> storageProvider, j.a.a<PlayerControls> settingsProvider,
      j.a.a<AdRepository> analyticsProvider, j.a.a<AppConfig> applicationProvider,
      j.a.a<Analytics> commonProvider) {
    return new MusicPlayerFactory(module, sessionProvider, audioProvider, playbackProvider, queueProvider, networkProvider, stateProvider, eventProvider, cacheProvider, storageProvider, settingsProvider, analyticsProvider, applicationProvider, commonProvider);
  }

  /**
   * Static so a caller holding already-resolved dependencies can build the facade without
   * suppliers. The argument order must match the module method; all thirteen types differ, so a
   * swap fails to compile.
   */
  public static MusicPlayerFacade provideInstance(AppModule module, StreamService stream,
      AuthRepository authRepository, StationService stationService, UserRepository userRepository,
      DeviceRepository deviceRepository, LocalDataStore localDataStore,
      AlbumRepository albumRepository, TrackRepository trackRepository,
      DownloadRepository downloadRepository, PlayerControls playerControls,
      AdRepository adRepository, AppConfig appConfig, Analytics analytics) {
    MusicPlayerFacade musicPlayerFacade = module.providePlayerUseCase(stream, authRepository, stationService, userRepository, deviceRepository, localDataStore, albumRepository, trackRepository, downloadRepository, playerControls, adRepository, appConfig, analytics);
    // Its return value is ignored; the caller gets the very object the module produced.
    h.a.b.e(musicPlayerFacade);
    return musicPlayerFacade;
  }
}
