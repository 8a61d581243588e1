/*
 * Supplies an AlbumTrackApi by resolving a UserRepository, PlaylistService, AlbumRepository and
 * SearchService and passing them to UseCaseModule.provideUserPlaylistSearchUseCase. get() reads
 * the four providers and delegates to the static provideDeviceInfo, which calls the module and
 * rejects a null result through Preconditions.checkNotNullFromProvides.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AlbumRepository;
import app.data.repository.PlaylistService;
import app.data.repository.SearchService;
import app.data.repository.UserRepository;
import app.library.api.AlbumTrackApi;
import javax.inject.Provider;

/**
 * Supplies AlbumTrackApi through AppModule.provideUserPlaylistSearchUseCase from four providers:
 * UserRepository, PlaylistService, AlbumRepository and SearchService. The class name does not
 * reflect the provided type.
 */
public final class AlbumTrackApiFactory implements Provider<AlbumTrackApi> {
  private final UseCaseModule module;

  /**
   * The names data, store, cache and service map by position to the four typed slots,
   * UserRepository through SearchService, in the constructor, create and provideDeviceInfo.
   */
  private final Provider<UserRepository> dataProvider;

  private final Provider<PlaylistService> storeProvider;

  private final Provider<AlbumRepository> cacheProvider;

  private final Provider<SearchService> serviceProvider;

  public AlbumTrackApiFactory(UseCaseModule module, Provider<UserRepository> dataProvider,
      Provider<PlaylistService> storeProvider, Provider<AlbumRepository> cacheProvider,
      Provider<SearchService> serviceProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.storeProvider = storeProvider;
    this.cacheProvider = cacheProvider;
    this.serviceProvider = serviceProvider;
  }

  public static AlbumTrackApiFactory create(UseCaseModule module,
      Provider<UserRepository> dataProvider, Provider<PlaylistService> storeProvider,
      Provider<AlbumRepository> cacheProvider, Provider<SearchService> serviceProvider) {
    return new AlbumTrackApiFactory(module, dataProvider, storeProvider, cacheProvider, serviceProvider);
  }

  /**
   * Takes already-resolved dependencies, and its argument order follows
   * provideUserPlaylistSearchUseCase.
   */
  public static AlbumTrackApi provideDeviceInfo(UseCaseModule module, UserRepository data,
      PlaylistService store, AlbumRepository cache, SearchService service) {
    AlbumTrackApi instance = module.provideUserPlaylistSearchUseCase(data, store, cache, service);
    // Throws NullPointerException when the module returns null, so get() never hands out null.
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public AlbumTrackApi get() {
    // Each call resolves all four providers left to right before the module runs; a provider that
    // throws stops the rest.
    return provideDeviceInfo(module, dataProvider.get(), storeProvider.get(), cacheProvider.get(), serviceProvider.get());
  }
}
