package app.di.factory;

import app.data.repository.PlaylistService;
import app.library.api.PlaylistTrackApi;
import javax.inject.Provider;

/**
 * Supplies PlaylistTrackApi via AppModule.providePlaylistUseCase from one PlaylistService. The
 * provider is queried on each get(), and nothing is cached.
 */
public final class NotificationFactory implements Provider<PlaylistTrackApi> {
  private final AppModule module;

  private final Provider<PlaylistService> dataProvider;

  public NotificationFactory(AppModule module, Provider<PlaylistService> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  public static NotificationFactory create(AppModule module,
      Provider<PlaylistService> dataProvider) {
    return new NotificationFactory(module, dataProvider);
  }

  public static PlaylistTrackApi provideNotification(AppModule module, PlaylistService data) {
    PlaylistTrackApi instance = module.providePlaylistUseCase(data);
    h.a.b.e(instance);
    return instance;
  }

  @Override
  public PlaylistTrackApi get() {
    return provideNotification(module, dataProvider.get());
  }
}
