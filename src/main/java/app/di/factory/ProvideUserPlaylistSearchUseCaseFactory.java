/*
 * Supplies a PlaylistFacade built by UseCaseModule.providePlaylistOfflineUseCase from a
 * PlaylistService fetched from its provider on each get call. The module's result is null-checked
 * before it is returned.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.PlaylistService;
import app.profile.data.PlaylistFacade;
import javax.inject.Provider;

public final class ProvideUserPlaylistSearchUseCaseFactory implements Provider<PlaylistFacade> {
  private final UseCaseModule module;

  private final Provider<PlaylistService> playlistServiceProvider;

  public ProvideUserPlaylistSearchUseCaseFactory(UseCaseModule module,
      Provider<PlaylistService> playlistServiceProvider) {
    this.module = module;
    this.playlistServiceProvider = playlistServiceProvider;
  }

  @Override
  public PlaylistFacade get() {
    return provideUserPlaylistSearchUseCase(module, playlistServiceProvider.get());
  }

  public static ProvideUserPlaylistSearchUseCaseFactory create(UseCaseModule module,
      Provider<PlaylistService> playlistServiceProvider) {
    return new ProvideUserPlaylistSearchUseCaseFactory(module, playlistServiceProvider);
  }

  public static PlaylistFacade provideUserPlaylistSearchUseCase(UseCaseModule instance,
      PlaylistService playlistService) {
    // The module method called is providePlaylistOfflineUseCase, whose name differs from this
    // factory's method.
    PlaylistFacade playlistFacade = instance.providePlaylistOfflineUseCase(playlistService);
    Preconditions.checkNotNullFromProvides(playlistFacade);
    return playlistFacade;
  }
}
