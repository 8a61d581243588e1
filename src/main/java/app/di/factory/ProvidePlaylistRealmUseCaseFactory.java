/*
 * Provides a PlaylistLookupApi built by UseCaseModule.providePlaylistRealmUseCase from a
 * PlaylistService and a LocalDataStore. get resolves the playlist service first and the local
 * store second. It then goes through the static providePlaylistRealmUseCase, which throws
 * NullPointerException if the module returns null.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.LocalDataStore;
import app.data.repository.PlaylistService;
import app.library.api.PlaylistLookupApi;
import javax.inject.Provider;

public final class ProvidePlaylistRealmUseCaseFactory implements Provider<PlaylistLookupApi> {
  private final UseCaseModule module;

  private final Provider<PlaylistService> playlistServiceProvider;

  private final Provider<LocalDataStore> localDataStoreProvider;

  /**
   * Keeps the providers unresolved; construction never calls them.
   */
  public ProvidePlaylistRealmUseCaseFactory(UseCaseModule module,
      Provider<PlaylistService> playlistServiceProvider,
      Provider<LocalDataStore> localDataStoreProvider) {
    this.module = module;
    this.playlistServiceProvider = playlistServiceProvider;
    this.localDataStoreProvider = localDataStoreProvider;
  }

  @Override
  public PlaylistLookupApi get() {
    return providePlaylistRealmUseCase(module, playlistServiceProvider.get(), localDataStoreProvider.get());
  }

  public static ProvidePlaylistRealmUseCaseFactory create(UseCaseModule module,
      Provider<PlaylistService> playlistServiceProvider,
      Provider<LocalDataStore> localDataStoreProvider) {
    return new ProvidePlaylistRealmUseCaseFactory(module, playlistServiceProvider, localDataStoreProvider);
  }

  public static PlaylistLookupApi providePlaylistRealmUseCase(UseCaseModule instance,
      PlaylistService playlistService, LocalDataStore localDataStore) {
    // Both arguments reach the module unchanged, and the returned object is whatever
    // implementation the module builds.
    PlaylistLookupApi playlistLookupApi = instance.providePlaylistRealmUseCase(playlistService, localDataStore);
    Preconditions.checkNotNullFromProvides(playlistLookupApi);
    return playlistLookupApi;
  }
}
