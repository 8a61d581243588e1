/*
 * Supplies an AlbumFacade by passing nine dependencies, read from nine providers, to
 * UseCaseModule.provideTrackPlaylistUseCase. The constructor and create store the module and the
 * providers. get() resolves each provider and hands the values to the static provideContentGraph,
 * which calls the module and runs the result through Preconditions.checkNotNullFromProvides before
 * returning it. The factory holds no built facade, so whether callers share one depends on the
 * module and providers it was given.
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
import app.data.repository.PlaylistService;
import app.data.repository.TrackRepository;
import app.data.repository.UserRepository;
import app.playback.facade.AlbumFacade;

/**
 * This has the same shape as ServiceGraphFactory but a different order: TrackRepository comes
 * first and PlaylistService is added. Do not copy argument lists between the two.
 */
public final class AlbumFacadeFactory implements Provider<AlbumFacade> {
  /**
   * The module whose provideTrackPlaylistUseCase builds the facade; it is stored as given and used
   * on every get().
   */
  private final UseCaseModule module;

  /**
   * The ordinal names give the position each provider's value takes in
   * provideTrackPlaylistUseCase, from TrackRepository first to PlayerControls ninth.
   */
  private final Provider<TrackRepository> firstProvider;

  private final Provider<AlbumRepository> secondProvider;

  private final Provider<PlaylistService> thirdProvider;

  private final Provider<LocalDataStore> fourthProvider;

  private final Provider<DownloadRepository> fifthProvider;

  private final Provider<UserRepository> sixthProvider;

  private final Provider<DeviceRepository> seventhProvider;

  private final Provider<AuthRepository> eighthProvider;

  private final Provider<PlayerControls> ninthProvider;

  public AlbumFacadeFactory(UseCaseModule module, Provider<TrackRepository> firstProvider,
      Provider<AlbumRepository> secondProvider, Provider<PlaylistService> thirdProvider,
      Provider<LocalDataStore> fourthProvider, Provider<DownloadRepository> fifthProvider,
      Provider<UserRepository> sixthProvider, Provider<DeviceRepository> seventhProvider,
      Provider<AuthRepository> eighthProvider, Provider<PlayerControls> ninthProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.sixthProvider = sixthProvider;
    this.seventhProvider = seventhProvider;
    this.eighthProvider = eighthProvider;
    this.ninthProvider = ninthProvider;
  }

  /**
   * Same as the constructor, with the same parameter order, so the nth provider lands in the nth
   * field.
   */
  public static AlbumFacadeFactory create(UseCaseModule module,
      Provider<TrackRepository> firstProvider, Provider<AlbumRepository> secondProvider,
      Provider<PlaylistService> thirdProvider, Provider<LocalDataStore> fourthProvider,
      Provider<DownloadRepository> fifthProvider, Provider<UserRepository> sixthProvider,
      Provider<DeviceRepository> seventhProvider, Provider<AuthRepository> eighthProvider,
      Provider<PlayerControls> ninthProvider) {
    return new AlbumFacadeFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, seventhProvider, eighthProvider, ninthProvider);
  }

  /**
   * The values go to provideTrackPlaylistUseCase by position. The nine types are distinct, so a
   * swap is caught at compile time.
   */
  public static AlbumFacade provideContentGraph(UseCaseModule module, TrackRepository trackRepository,
      AlbumRepository albumRepository, PlaylistService playlistService,
      LocalDataStore localDataStore, DownloadRepository downloadRepository,
      UserRepository userRepository, DeviceRepository deviceRepository, AuthRepository authRepository,
      PlayerControls playerControls) {
    // Only the module's return value is checked here; the nine arguments are passed through with
    // no null check by this method.
    AlbumFacade albumFacade = module.provideTrackPlaylistUseCase(trackRepository, albumRepository, playlistService, localDataStore, downloadRepository, userRepository, deviceRepository, authRepository, playerControls);
    // A null return makes checkNotNullFromProvides throw NullPointerException, so the factory
    // never hands out null.
    Preconditions.checkNotNullFromProvides(albumFacade);
    return albumFacade;
  }

  /**
   * Providers run left to right, TrackRepository first; if one throws, the later ones are not
   * called and the module is never reached.
   */
  @Override
  public AlbumFacade get() {
    // Every call fetches a fresh set of dependencies and yields a new facade.
    return provideContentGraph(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get(), seventhProvider.get(), eighthProvider.get(), ninthProvider.get());
  }
}
