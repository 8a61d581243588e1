/*
 * Supplies a MyDownloadsAlbumsFacade by handing a LocalDataStore, PlayerControls and
 * DownloadRepository to UseCaseModule.provideMyDownloadsAlbumsUseCase. get() draws one value from
 * each provider per call and passes them through the static provide, which rejects a null result.
 * No facade is kept between calls.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.mydownloads.facade.MyDownloadsAlbumsFacade;
import javax.inject.Provider;

public final class MyDownloadsAlbumsFacadeFactory implements Provider<MyDownloadsAlbumsFacade> {
  private final UseCaseModule module;

  private final Provider<LocalDataStore> firstProvider;

  private final Provider<PlayerControls> secondProvider;

  private final Provider<DownloadRepository> thirdProvider;

  /**
   * References are stored as given; a null provider goes unnoticed until get() dereferences it.
   */
  public MyDownloadsAlbumsFacadeFactory(
      UseCaseModule module,
      Provider<LocalDataStore> firstProvider,
      Provider<PlayerControls> secondProvider,
      Provider<DownloadRepository> thirdProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  public static MyDownloadsAlbumsFacadeFactory create(
      UseCaseModule module,
      Provider<LocalDataStore> firstProvider,
      Provider<PlayerControls> secondProvider,
      Provider<DownloadRepository> thirdProvider) {
    return new MyDownloadsAlbumsFacadeFactory(module, firstProvider, secondProvider, thirdProvider);
  }

  public static MyDownloadsAlbumsFacade provide(
      UseCaseModule instance,
      LocalDataStore localDataStore,
      PlayerControls playerControls,
      DownloadRepository downloadRepository) {
    MyDownloadsAlbumsFacade facade = instance.provideMyDownloadsAlbumsUseCase(localDataStore, playerControls, downloadRepository);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(facade);
    return facade;
  }

  @Override
  public MyDownloadsAlbumsFacade get() {
    // The three providers are read in field order, first to third, before the module method runs,
    // matching the parameter order of provide.
    return provide(module, firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }
}
