/*
 * Creates a MyDownloadsTracksFacade from a local data store, player controls, a download
 * repository and a track repository through UseCaseModule.provideRealmCacheTrackUseCase. The
 * constructor and create() keep the module and the four providers. get() reads every provider once
 * and forwards to the static provideCatalog, which calls the module and turns a null result into a
 * NullPointerException. Each get() call runs this again, so any sharing of the facade is decided
 * by the module and the providers.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.data.repository.TrackRepository;
import app.mydownloads.facade.MyDownloadsTracksFacade;

import javax.inject.Provider;

public final class MyDownloadsTracksFacadeFactory implements Provider<MyDownloadsTracksFacade> {
  private final UseCaseModule module;

  private final Provider<LocalDataStore> localDataStoreProvider;

  private final Provider<PlayerControls> playerControlsProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  private final Provider<TrackRepository> trackRepositoryProvider;

  /**
   * No provider is read here, so a provider that fails only fails when get() runs.
   */
  public MyDownloadsTracksFacadeFactory(UseCaseModule module, Provider<LocalDataStore> localDataStoreProvider,
      Provider<PlayerControls> playerControlsProvider, Provider<DownloadRepository> downloadRepositoryProvider,
      Provider<TrackRepository> trackRepositoryProvider) {
    this.module = module;
    this.localDataStoreProvider = localDataStoreProvider;
    this.playerControlsProvider = playerControlsProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.trackRepositoryProvider = trackRepositoryProvider;
  }

  public static MyDownloadsTracksFacadeFactory create(UseCaseModule module, Provider<LocalDataStore> localDataStoreProvider,
      Provider<PlayerControls> playerControlsProvider, Provider<DownloadRepository> downloadRepositoryProvider,
      Provider<TrackRepository> trackRepositoryProvider) {
    return new MyDownloadsTracksFacadeFactory(module, localDataStoreProvider, playerControlsProvider, downloadRepositoryProvider, trackRepositoryProvider);
  }

  /**
   * The order is local store, player controls, download repository, track repository, matching
   * AppModule.provideMyDownloadsTracksFacade. All four types differ, so a reorder will not
   * compile. The result goes through Preconditions.checkNotNullFromProvides.
   */
  public static MyDownloadsTracksFacade provideCatalog(UseCaseModule instance, LocalDataStore localDataStore,
      PlayerControls playerControls, DownloadRepository downloadRepository, TrackRepository trackRepository) {
    MyDownloadsTracksFacade facade = instance.provideRealmCacheTrackUseCase(localDataStore, playerControls, downloadRepository, trackRepository);
    Preconditions.checkNotNullFromProvides(facade);
    return facade;
  }

  @Override
  public MyDownloadsTracksFacade get() {
    // Arguments are evaluated left to right, so the track repository is fetched last. If an
    // earlier provider throws, the track repository is never fetched and the module is not called.
    return provideCatalog(module, localDataStoreProvider.get(), playerControlsProvider.get(), downloadRepositoryProvider.get(), trackRepositoryProvider.get());
  }
}
