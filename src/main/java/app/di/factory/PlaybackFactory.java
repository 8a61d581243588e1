/*
 * Yields a MyDownloadsPlaylistsFacade by giving three dependencies to
 * UseCaseModule.provideRealmCacheSyncUseCase. The providers are stored at construction and read
 * only inside get(). Their values pass through the static providePlayback, which calls the module
 * and throws NullPointerException on a null result. Each get() goes through the module again.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.mydownloads.facade.MyDownloadsPlaylistsFacade;

import javax.inject.Provider;

/**
 * Supplies MyDownloadsPlaylistsFacade. It takes the same three dependencies as MyDownloadsPodcastsFacadeFactory, in
 * the order local store, player controls, download repository.
 */
public final class PlaybackFactory implements Provider<MyDownloadsPlaylistsFacade> {
  private final UseCaseModule module;

  private final Provider<LocalDataStore> localDataStoreProvider;

  private final Provider<PlayerControls> playerControlsProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  /**
   * Stores the providers unread, so no dependency is created until get().
   */
  public PlaybackFactory(UseCaseModule module, Provider<LocalDataStore> localDataStoreProvider,
      Provider<PlayerControls> playerControlsProvider, Provider<DownloadRepository> downloadRepositoryProvider) {
    this.module = module;
    this.localDataStoreProvider = localDataStoreProvider;
    this.playerControlsProvider = playerControlsProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
  }

  public static PlaybackFactory create(UseCaseModule module, Provider<LocalDataStore> localDataStoreProvider,
      Provider<PlayerControls> playerControlsProvider, Provider<DownloadRepository> downloadRepositoryProvider) {
    // Equivalent to calling the constructor directly.
    return new PlaybackFactory(module, localDataStoreProvider, playerControlsProvider, downloadRepositoryProvider);
  }

  /**
   * The argument order follows AppModule.provideMyDownloadsPlaylistsFacade. All three types differ,
   * so a reorder fails to compile rather than misrouting. The result goes through
   * Preconditions.checkNotNullFromProvides.
   */
  public static MyDownloadsPlaylistsFacade providePlayback(UseCaseModule instance,
      LocalDataStore localDataStore, PlayerControls playerControls, DownloadRepository downloadRepository) {
    MyDownloadsPlaylistsFacade facade = instance.provideRealmCacheSyncUseCase(localDataStore, playerControls, downloadRepository);
    Preconditions.checkNotNullFromProvides(facade);
    return facade;
  }

  @Override
  public MyDownloadsPlaylistsFacade get() {
    // The local store is fetched first and the download repository last. If a provider throws,
    // those after it are skipped and no facade is built.
    return providePlayback(module, localDataStoreProvider.get(), playerControlsProvider.get(), downloadRepositoryProvider.get());
  }
}
