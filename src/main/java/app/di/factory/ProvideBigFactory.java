/*
 * Assembles a LibraryRepository from thirteen data-layer dependencies by delegating to
 * UseCaseModule.provideDiscoveryUseCase. Each dependency is held as its own Provider and is
 * resolved only when get runs. get pulls one value from every provider and forwards them, in the
 * constructor's order, to the static provideBig. provideBig can also be called directly with
 * ready-made instances, and it rejects a null result from the module.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AlbumRepository;
import app.data.repository.ArtistRepository;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.data.repository.PlaylistService;
import app.data.repository.PodcastService;
import app.data.repository.ProfileService;
import app.data.repository.StationService;
import app.data.repository.TrackRepository;
import app.data.repository.UserRepository;
import app.library.api.LibraryRepository;
import javax.inject.Provider;

public final class ProvideBigFactory implements Provider<LibraryRepository> {
  /**
   * This module does the actual construction through provideDiscoveryUseCase. It is invoked only
   * inside provideBig.
   */
  private final UseCaseModule module;

  private final Provider<StationService> stationServiceProvider;

  private final Provider<ArtistRepository> artistRepositoryProvider;

  private final Provider<AlbumRepository> albumRepositoryProvider;

  private final Provider<PlaylistService> playlistServiceProvider;

  private final Provider<TrackRepository> trackRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<PlayerControls> playerControlsProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  private final Provider<LocalDataStore> localDataStoreProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<PodcastService> podcastServiceProvider;

  /**
   * The constructor only stores references and calls no provider. A provider that would fail is
   * therefore not noticed until the first get.
   */
  public ProvideBigFactory(UseCaseModule module, Provider<StationService> stationServiceProvider,
      Provider<ArtistRepository> artistRepositoryProvider,
      Provider<AlbumRepository> albumRepositoryProvider,
      Provider<PlaylistService> playlistServiceProvider,
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<PlayerControls> playerControlsProvider,
      Provider<DownloadRepository> downloadRepositoryProvider,
      Provider<LocalDataStore> localDataStoreProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<PodcastService> podcastServiceProvider) {
    this.module = module;
    this.stationServiceProvider = stationServiceProvider;
    this.artistRepositoryProvider = artistRepositoryProvider;
    this.albumRepositoryProvider = albumRepositoryProvider;
    this.playlistServiceProvider = playlistServiceProvider;
    this.trackRepositoryProvider = trackRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.playerControlsProvider = playerControlsProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.localDataStoreProvider = localDataStoreProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.profileServiceProvider = profileServiceProvider;
    this.podcastServiceProvider = podcastServiceProvider;
  }

  @Override
  public LibraryRepository get() {
    // Arguments are evaluated left to right, so the station service is fetched first and the
    // podcast service last. An exception from any provider stops the chain before later providers
    // are asked and before the module is called.
    return provideBig(module, stationServiceProvider.get(), artistRepositoryProvider.get(), albumRepositoryProvider.get(), playlistServiceProvider.get(), trackRepositoryProvider.get(), userRepositoryProvider.get(), deviceRepositoryProvider.get(), playerControlsProvider.get(), downloadRepositoryProvider.get(), localDataStoreProvider.get(), authRepositoryProvider.get(), profileServiceProvider.get(), podcastServiceProvider.get());
  }

  /**
   * This static entry point forwards to the constructor with the same parameter order.
   */
  public static ProvideBigFactory create(UseCaseModule module,
      Provider<StationService> stationServiceProvider,
      Provider<ArtistRepository> artistRepositoryProvider,
      Provider<AlbumRepository> albumRepositoryProvider,
      Provider<PlaylistService> playlistServiceProvider,
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<PlayerControls> playerControlsProvider,
      Provider<DownloadRepository> downloadRepositoryProvider,
      Provider<LocalDataStore> localDataStoreProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<PodcastService> podcastServiceProvider) {
    return new ProvideBigFactory(module, stationServiceProvider, artistRepositoryProvider, albumRepositoryProvider, playlistServiceProvider, trackRepositoryProvider, userRepositoryProvider, deviceRepositoryProvider, playerControlsProvider, downloadRepositoryProvider, localDataStoreProvider, authRepositoryProvider, profileServiceProvider, podcastServiceProvider);
  }

  /**
   * Takes resolved instances rather than providers, so it works without a factory. The parameter
   * order here is the order in which the values are passed on to provideDiscoveryUseCase.
   */
  public static LibraryRepository provideBig(UseCaseModule instance,
      StationService stationService, ArtistRepository artistRepository,
      AlbumRepository albumRepository, PlaylistService playlistService,
      TrackRepository trackRepository, UserRepository userRepository,
      DeviceRepository deviceRepository, PlayerControls playerControls,
      DownloadRepository downloadRepository, LocalDataStore localDataStore,
      AuthRepository authRepository, ProfileService profileService,
      PodcastService podcastService) {
    // The declared result type is LibraryRepository, while the module method invoked is
    // provideDiscoveryUseCase. Its return value is passed through unchanged apart from the null
    // check.
    LibraryRepository libraryRepository = instance.provideDiscoveryUseCase(stationService, artistRepository, albumRepository, playlistService, trackRepository, userRepository, deviceRepository, playerControls, downloadRepository, localDataStore, authRepository, profileService, podcastService);
    // Throws NullPointerException if the module returned null, so get never yields null.
    Preconditions.checkNotNullFromProvides(libraryRepository);
    return libraryRepository;
  }
}
