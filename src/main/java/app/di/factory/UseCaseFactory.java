package app.di.factory;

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

/**
 * Supplies the CollectionFacade through AppModule.provideLibraryCatalogUseCase from nine sources.
 * Go by each field's type parameter: sessionProvider yields the StationService, mapperProvider the
 * ArtistRepository and contextProvider the AuthRepository.
 */
public final class UseCaseFactory implements j.a.a {
  private final AppModule module;

  private final j.a.a<StationService> sessionProvider;

  private final j.a.a<PlaylistService> profileProvider;

  private final j.a.a<AlbumRepository> cacheProvider;

  private final j.a.a<ArtistRepository> mapperProvider;

  private final j.a.a<TrackRepository> storageProvider;

  private final j.a.a<UserRepository> dataProvider;

  private final j.a.a<PodcastService> schedulerProvider;

  private final j.a.a<AuthRepository> contextProvider;

  private final j.a.a<LocalDataStore> clientProvider;

  public UseCaseFactory(AppModule module, j.a.a<StationService> sessionProvider,
      j.a.a<PlaylistService> profileProvider, j.a.a<AlbumRepository> cacheProvider,
      j.a.a<ArtistRepository> mapperProvider, j.a.a<TrackRepository> storageProvider,
      j.a.a<UserRepository> dataProvider, j.a.a<PodcastService> schedulerProvider,
      j.a.a<AuthRepository> contextProvider, j.a.a<LocalDataStore> clientProvider) {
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

  /**
   * All nine suppliers are asked on every call, left to right. A throw from one stops the rest and
   * skips the module call.
   */
  @Override
  public CollectionFacade get() {
    return provideInstance(module, sessionProvider.get(), profileProvider.get(), cacheProvider.get(), mapperProvider.get(), storageProvider.get(), dataProvider.get(), schedulerProvider.get(), contextProvider.get(), clientProvider.get());
  }

  public static UseCaseFactory create(AppModule module, j.a.a<StationService> sessionProvider,
      j.a.a<PlaylistService> profileProvider, j.a.a<AlbumRepository> cacheProvider,
      j.a.a<ArtistRepository> mapperProvider, j.a.a<TrackRepository> storageProvider,
      j.a.a<UserRepository> dataProvider, j.a.a<PodcastService> schedulerProvider,
      j.a.a<AuthRepository> contextProvider, j.a.a<LocalDataStore> clientProvider) {
    return new UseCaseFactory(module, sessionProvider, profileProvider, cacheProvider, mapperProvider, storageProvider, dataProvider, schedulerProvider, contextProvider, clientProvider);
  }

  /**
   * The order here must match provideLibraryCatalogUseCase; the nine types all differ, so a
   * misplaced argument will not compile.
   */
  public static CollectionFacade provideInstance(AppModule module, StationService station,
      PlaylistService playlist, AlbumRepository album, ArtistRepository artist, TrackRepository track,
      UserRepository user, PodcastService podcast, AuthRepository authRepository,
      LocalDataStore localDataStore) {
    CollectionFacade collectionFacade = module.provideLibraryCatalogUseCase(station, playlist, album, artist, track, user, podcast, authRepository, localDataStore);
    // The module's object is returned unchanged, and the result of this call is not used.
    h.a.b.e(collectionFacade);
    return collectionFacade;
  }
}
