/*
 * Turns UseCaseModule.provideRealmCacheUseCase into a javax.inject.Provider of
 * MyDownloadsStationsFacade, built from a LocalDataStore, PlayerControls and a DownloadRepository.
 * The three providers are stored unresolved. Each get() resolves them in order and passes the
 * values through the static provide, which calls the module and throws if it returns null.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.mydownloads.facade.MyDownloadsStationsFacade;
import javax.inject.Provider;

/**
 * Supplies a MyDownloadsStationsFacade via provideRealmCacheUseCase. It takes the same three
 * dependencies, in the same order, as MyDownloadsAlbumsFacadeFactory, but calls a different module method.
 */
public final class ProviderFactory implements Provider<MyDownloadsStationsFacade> {
  private final UseCaseModule module;

  private final Provider<LocalDataStore> firstProvider;

  private final Provider<PlayerControls> secondProvider;

  private final Provider<DownloadRepository> thirdProvider;

  /**
   * Stores the providers without checking them, so a null one fails only when get() reads it.
   */
  public ProviderFactory(
      UseCaseModule module,
      Provider<LocalDataStore> firstProvider,
      Provider<PlayerControls> secondProvider,
      Provider<DownloadRepository> thirdProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  public static ProviderFactory create(
      UseCaseModule module,
      Provider<LocalDataStore> firstProvider,
      Provider<PlayerControls> secondProvider,
      Provider<DownloadRepository> thirdProvider) {
    return new ProviderFactory(module, firstProvider, secondProvider, thirdProvider);
  }

  /**
   * Static form for callers that already hold the three values. get() goes through it as well.
   */
  public static MyDownloadsStationsFacade provide(
      UseCaseModule instance,
      LocalDataStore localDataStore,
      PlayerControls playerControls,
      DownloadRepository downloadRepository) {
    MyDownloadsStationsFacade facade = instance.provideRealmCacheUseCase(localDataStore, playerControls, downloadRepository);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(facade);
    return facade;
  }

  @Override
  public MyDownloadsStationsFacade get() {
    // Each call is a fresh module call; nothing is kept here.
    return provide(module, firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }
}
