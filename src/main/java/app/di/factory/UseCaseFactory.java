/*
 * Builds a CollectionFacade by resolving nine providers and passing their values, with the held
 * UseCaseModule, to provideLibraryCatalogUseCase. The providers cover stations, playlists, albums,
 * artists, tracks, users, podcasts, auth and local storage. get() is the injected path and
 * provideInstance the static one; both end in the same module call and the same null check. Each
 * get() resolves every provider and calls the module again, so no facade is kept here between
 * calls.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.facade.CollectionFacade;
import app.data.repository.AlbumRepository;
import app.data.repository.ArtistRepository;
import app.data.repository.AuthRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlaylistService;
import app.data.repository.PodcastService;
import app.data.repository.StationService;
import app.data.repository.TrackRepository;
import app.data.repository.UserRepository;

public final class UseCaseFactory implements Provider<CollectionFacade> {
  private final UseCaseModule module;

  /**
   * Yields the StationService, the first value passed to provideLibraryCatalogUseCase.
   */
  private final Provider<StationService> sessionProvider;

  private final Provider<PlaylistService> profileProvider;

  private final Provider<AlbumRepository> cacheProvider;

  private final Provider<ArtistRepository> mapperProvider;

  private final Provider<TrackRepository> storageProvider;

  private final Provider<UserRepository> dataProvider;

  private final Provider<PodcastService> schedulerProvider;

  private final Provider<AuthRepository> contextProvider;

  private final Provider<LocalDataStore> clientProvider;

  /**
   * Only stores references; no provider is called until get().
   */
  public UseCaseFactory(UseCaseModule module, Provider<StationService> sessionProvider,
      Provider<PlaylistService> profileProvider, Provider<AlbumRepository> cacheProvider,
      Provider<ArtistRepository> mapperProvider, Provider<TrackRepository> storageProvider,
      Provider<UserRepository> dataProvider, Provider<PodcastService> schedulerProvider,
      Provider<AuthRepository> contextProvider, Provider<LocalDataStore> clientProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.profileProvider = profileProvider;
    this.cacheProvider = cacheProvider;
    this.mapperProvider = mapperProvider;
    this.storageProvider = storageProvider;
    this.dataProvider = dataProvider;
    this.schedulerProvider = schedulerProvider;
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public CollectionFacade get() {
    // The nine provider calls run left to right in constructor order; if one throws, the rest are
    // skipped and no facade is built.
    return provideInstance(module, sessionProvider.get(), profileProvider.get(), cacheProvider.get(), mapperProvider.get(), storageProvider.get(), dataProvider.get(), schedulerProvider.get(), contextProvider.get(), clientProvider.get());
  }

  public static UseCaseFactory create(UseCaseModule module, Provider<StationService> sessionProvider,
      Provider<PlaylistService> profileProvider, Provider<AlbumRepository> cacheProvider,
      Provider<ArtistRepository> mapperProvider, Provider<TrackRepository> storageProvider,
      Provider<UserRepository> dataProvider, Provider<PodcastService> schedulerProvider,
      Provider<AuthRepository> contextProvider, Provider<LocalDataStore> clientProvider) {
    // All nine provider parameters have distinct type arguments, so swapping two here is a compile
    // error rather than a silent miswiring.
    return new UseCaseFactory(module, sessionProvider, profileProvider, cacheProvider, mapperProvider, storageProvider, dataProvider, schedulerProvider, contextProvider, clientProvider);
  }

  public static CollectionFacade provideInstance(UseCaseModule module, StationService station,
      PlaylistService playlist, AlbumRepository album, ArtistRepository artist, TrackRepository track,
      UserRepository user, PodcastService podcast, AuthRepository authRepository,
      LocalDataStore localDataStore) {
    // The module receives the values in parameter order, station first and local store last.
    CollectionFacade collectionFacade = module.provideLibraryCatalogUseCase(station, playlist, album, artist, track, user, podcast, authRepository, localDataStore);
    // Throws NullPointerException if the module returned null.
    Preconditions.checkNotNullFromProvides(collectionFacade);
    return collectionFacade;
  }
}
