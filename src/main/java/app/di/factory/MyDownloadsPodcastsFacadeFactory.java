/*
 * Supplies a MyDownloadsPodcastsFacade by passing a LocalDataStore, PlayerControls and
 * DownloadRepository to UseCaseModule.provideRealmCacheStoreUseCase. get() resolves the three
 * providers on every call and delegates to the static provideResource, which makes the module call
 * and the null check. The static method also lets a caller that already holds the three values
 * build the facade without a factory instance.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.mydownloads.facade.MyDownloadsPodcastsFacade;

import javax.inject.Provider;

public final class MyDownloadsPodcastsFacadeFactory implements Provider<MyDownloadsPodcastsFacade> {
  private final UseCaseModule module;

  private final Provider<LocalDataStore> localDataStoreProvider;

  private final Provider<PlayerControls> playerControlsProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  /**
   * No argument is checked here; a null module or provider only fails when get() is first called.
   */
  public MyDownloadsPodcastsFacadeFactory(UseCaseModule module, Provider<LocalDataStore> localDataStoreProvider,
      Provider<PlayerControls> playerControlsProvider, Provider<DownloadRepository> downloadRepositoryProvider) {
    this.module = module;
    this.localDataStoreProvider = localDataStoreProvider;
    this.playerControlsProvider = playerControlsProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
  }

  public static MyDownloadsPodcastsFacadeFactory create(UseCaseModule module, Provider<LocalDataStore> localDataStoreProvider,
      Provider<PlayerControls> playerControlsProvider, Provider<DownloadRepository> downloadRepositoryProvider) {
    return new MyDownloadsPodcastsFacadeFactory(module, localDataStoreProvider, playerControlsProvider, downloadRepositoryProvider);
  }

  /**
   * The argument order follows AppModule.provideMyDownloadsPodcastsFacade. The three types differ,
   * so a reorder will not compile. The result goes through Preconditions.checkNotNullFromProvides.
   */
  public static MyDownloadsPodcastsFacade provideResource(UseCaseModule instance, LocalDataStore localDataStore,
      PlayerControls playerControls, DownloadRepository downloadRepository) {
    MyDownloadsPodcastsFacade facade = instance.provideRealmCacheStoreUseCase(localDataStore, playerControls, downloadRepository);
    // A null from the module raises NullPointerException here instead of reaching the facade's
    // users.
    Preconditions.checkNotNullFromProvides(facade);
    return facade;
  }

  @Override
  public MyDownloadsPodcastsFacade get() {
    // Each get() asks every provider anew, so whether the three inputs are shared across facades
    // depends on those providers.
    return provideResource(module, localDataStoreProvider.get(), playerControlsProvider.get(), downloadRepositoryProvider.get());
  }
}
