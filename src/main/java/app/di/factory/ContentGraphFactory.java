package app.di.factory;

import app.data.repository.AlbumRepository;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.data.repository.PlaylistService;
import app.core.data.repository.TrackRepository;
import app.data.repository.UserRepository;
import app.playback.facade.AlbumFacade;

/**
 * This has the same shape as ServiceGraphFactory but a different order: TrackRepository comes
 * first and PlaylistService is added. Do not copy argument lists between the two.
 */
public final class ContentGraphFactory implements j.a.a<AlbumFacade> {
  private final AppModule module;

  private final j.a.a<TrackRepository> firstProvider;

  private final j.a.a<AlbumRepository> secondProvider;

  private final j.a.a<PlaylistService> thirdProvider;

  private final j.a.a<LocalDataStore> fourthProvider;

  private final j.a.a<DownloadRepository> fifthProvider;

  private final j.a.a<UserRepository> sixthProvider;

  private final j.a.a<DeviceRepository> seventhProvider;

  private final j.a.a<AuthRepository> eighthProvider;

  private final j.a.a<PlayerControls> ninthProvider;

  public ContentGraphFactory(AppModule module, j.a.a<TrackRepository> firstProvider,
      j.a.a<AlbumRepository> secondProvider, j.a.a<PlaylistService> thirdProvider,
      j.a.a<LocalDataStore> fourthProvider, j.a.a<DownloadRepository> fifthProvider,
      j.a.a<UserRepository> sixthProvider, j.a.a<DeviceRepository> seventhProvider,
      j.a.a<AuthRepository> eighthProvider, j.a.a<PlayerControls> ninthProvider) {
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

  public static ContentGraphFactory create(AppModule module,
      j.a.a<TrackRepository> firstProvider, j.a.a<AlbumRepository> secondProvider,
      j.a.a<PlaylistService> thirdProvider, j.a.a<LocalDataStore> fourthProvider,
      j.a.a<DownloadRepository> fifthProvider, j.a.a<UserRepository> sixthProvider,
      j.a.a<DeviceRepository> seventhProvider, j.a.a<AuthRepository> eighthProvider,
      j.a.a<PlayerControls> ninthProvider) {
    return new ContentGraphFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, seventhProvider, eighthProvider, ninthProvider);
  }

  /**
   * The values go to provideTrackPlaylistUseCase by position. The nine types are distinct, so a
   * swap is caught at compile time.
   */
  public static AlbumFacade provideContentGraph(AppModule module, TrackRepository trackRepository,
      AlbumRepository albumRepository, PlaylistService playlistService,
      LocalDataStore localDataStore, DownloadRepository downloadRepository,
      UserRepository userRepository, DeviceRepository deviceRepository, AuthRepository authRepository,
      PlayerControls playerControls) {
    AlbumFacade albumFacade = module.provideTrackPlaylistUseCase(trackRepository, albumRepository, playlistService, localDataStore, downloadRepository, userRepository, deviceRepository, authRepository, playerControls);
    h.a.b.e(albumFacade);
    return albumFacade;
  }

  @Override
  public AlbumFacade get() {
    // Every call fetches a fresh set of dependencies and yields a new facade.
    return provideContentGraph(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get(), seventhProvider.get(), eighthProvider.get(), ninthProvider.get());
  }
}
