/*
 * Builds a MusicPlayerFacade by handing thirteen dependencies to
 * UseCaseModule.providePlayerUseCase: streaming, station and catalog repositories, downloads,
 * player controls, ads, app config and analytics. The constructor only stores the module and the
 * thirteen providers. get() resolves every provider in one pass and forwards the values to the
 * static provideInstance, which calls the module and rejects a null result. No result is kept, so
 * each get() resolves all thirteen providers and invokes the module anew.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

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

public final class MusicPlayerFactory implements Provider<MusicPlayerFacade> {
  private final UseCaseModule module;

  /**
   * Yields the StreamService, which is the first argument passed to providePlayerUseCase.
   */
  private final Provider<StreamService> sessionProvider;

  private final Provider<AuthRepository> audioProvider;

  private final Provider<StationService> playbackProvider;

  private final Provider<UserRepository> queueProvider;

  private final Provider<DeviceRepository> networkProvider;

  private final Provider<LocalDataStore> stateProvider;

  private final Provider<AlbumRepository> eventProvider;

  private final Provider<TrackRepository> cacheProvider;

  private final Provider<DownloadRepository> storageProvider;

  private final Provider<PlayerControls> settingsProvider;

  /**
   * Yields the AdRepository, not analytics; the Analytics value comes from commonProvider.
   */
  private final Provider<AdRepository> analyticsProvider;

  private final Provider<AppConfig> applicationProvider;

  private final Provider<Analytics> commonProvider;

  /**
   * Stores the module and providers without calling any of them, so constructing this factory
   * creates no dependency.
   */
  public MusicPlayerFactory(UseCaseModule module, Provider<StreamService> sessionProvider,
      Provider<AuthRepository> audioProvider, Provider<StationService> playbackProvider,
      Provider<UserRepository> queueProvider, Provider<DeviceRepository> networkProvider,
      Provider<LocalDataStore> stateProvider, Provider<AlbumRepository> eventProvider,
      Provider<TrackRepository> cacheProvider, Provider<DownloadRepository> storageProvider,
      Provider<PlayerControls> settingsProvider, Provider<AdRepository> analyticsProvider,
      Provider<AppConfig> applicationProvider, Provider<Analytics> commonProvider) {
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

  @Override
  public MusicPlayerFacade get() {
    // Providers are asked in declaration order, stream service first and analytics last, because
    // Java evaluates arguments left to right; an exception from any provider stops the chain
    // before the module is called.
    return provideInstance(module, sessionProvider.get(), audioProvider.get(), playbackProvider.get(), queueProvider.get(), networkProvider.get(), stateProvider.get(), eventProvider.get(), cacheProvider.get(), storageProvider.get(), settingsProvider.get(), analyticsProvider.get(), applicationProvider.get(), commonProvider.get());
  }

  public static MusicPlayerFactory create(UseCaseModule module,
      Provider<StreamService> sessionProvider, Provider<AuthRepository> audioProvider,
      Provider<StationService> playbackProvider, Provider<UserRepository> queueProvider,
      Provider<DeviceRepository> networkProvider, Provider<LocalDataStore> stateProvider,
      Provider<AlbumRepository> eventProvider, Provider<TrackRepository> cacheProvider,
      Provider<DownloadRepository> storageProvider, Provider<PlayerControls> settingsProvider,
      Provider<AdRepository> analyticsProvider, Provider<AppConfig> applicationProvider,
      Provider<Analytics> commonProvider) {
    // Every provider has a distinct type argument, so a misordered argument here fails to compile
    // rather than wiring the wrong dependency.
    return new MusicPlayerFactory(module, sessionProvider, audioProvider, playbackProvider, queueProvider, networkProvider, stateProvider, eventProvider, cacheProvider, storageProvider, settingsProvider, analyticsProvider, applicationProvider, commonProvider);
  }

  public static MusicPlayerFacade provideInstance(UseCaseModule module, StreamService stream,
      AuthRepository authRepository, StationService stationService, UserRepository userRepository,
      DeviceRepository deviceRepository, LocalDataStore localDataStore,
      AlbumRepository albumRepository, TrackRepository trackRepository,
      DownloadRepository downloadRepository, PlayerControls playerControls,
      AdRepository adRepository, AppConfig appConfig, Analytics analytics) {
    // All thirteen values go to the module in the same order as this method's parameters; the
    // facade itself is built there, not here.
    MusicPlayerFacade musicPlayerFacade = module.providePlayerUseCase(stream, authRepository, stationService, userRepository, deviceRepository, localDataStore, albumRepository, trackRepository, downloadRepository, playerControls, adRepository, appConfig, analytics);
    // A null facade from the module becomes a NullPointerException at this point.
    Preconditions.checkNotNullFromProvides(musicPlayerFacade);
    return musicPlayerFacade;
  }
}
