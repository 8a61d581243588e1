/*
 * Wraps UseCaseModule.providePlaylistUseCase, which turns one PlaylistService into a
 * PlaylistTrackApi. get() fetches the service and calls the static provideNotification, which
 * callers that already hold a service may also call directly.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.PlaylistService;
import app.library.api.PlaylistTrackApi;
import javax.inject.Provider;

/**
 * Supplies PlaylistTrackApi via AppModule.providePlaylistUseCase from one PlaylistService. The
 * provider is queried on each get(), and nothing is cached.
 */
public final class PlaylistTrackApiFactory implements Provider<PlaylistTrackApi> {
  private final UseCaseModule module;

  private final Provider<PlaylistService> dataProvider;

  public PlaylistTrackApiFactory(UseCaseModule module, Provider<PlaylistService> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  public static PlaylistTrackApiFactory create(UseCaseModule module,
      Provider<PlaylistService> dataProvider) {
    return new PlaylistTrackApiFactory(module, dataProvider);
  }

  public static PlaylistTrackApi provideNotification(UseCaseModule module, PlaylistService data) {
    PlaylistTrackApi instance = module.providePlaylistUseCase(data);
    // A null result from the module throws NullPointerException here and never reaches the caller.
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public PlaylistTrackApi get() {
    return provideNotification(module, dataProvider.get());
  }
}
