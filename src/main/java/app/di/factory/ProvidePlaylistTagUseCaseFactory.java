/*
 * Supplies a PlaylistTagFacade made by UseCaseModule.providePlaylistTagUseCase from a
 * PlaylistService and a TagSource. Each get call asks both providers for a value, playlist service
 * first, and forwards them to the static providePlaylistTagUseCase. There the module's result is
 * null-checked before it is returned.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.PlaylistService;
import app.data.repository.TagSource;
import app.tags.facade.PlaylistTagFacade;
import javax.inject.Provider;

public final class ProvidePlaylistTagUseCaseFactory implements Provider<PlaylistTagFacade> {
  private final UseCaseModule module;

  private final Provider<PlaylistService> playlistServiceProvider;

  private final Provider<TagSource> tagSourceProvider;

  public ProvidePlaylistTagUseCaseFactory(UseCaseModule module,
      Provider<PlaylistService> playlistServiceProvider,
      Provider<TagSource> tagSourceProvider) {
    this.module = module;
    this.playlistServiceProvider = playlistServiceProvider;
    this.tagSourceProvider = tagSourceProvider;
  }

  @Override
  public PlaylistTagFacade get() {
    return providePlaylistTagUseCase(module, playlistServiceProvider.get(), tagSourceProvider.get());
  }

  public static ProvidePlaylistTagUseCaseFactory create(UseCaseModule module,
      Provider<PlaylistService> playlistServiceProvider,
      Provider<TagSource> tagSourceProvider) {
    return new ProvidePlaylistTagUseCaseFactory(module, playlistServiceProvider, tagSourceProvider);
  }

  /**
   * Can be used with instances directly, bypassing the providers. A null from the module surfaces
   * here as NullPointerException rather than later at the point of use.
   */
  public static PlaylistTagFacade providePlaylistTagUseCase(UseCaseModule instance,
      PlaylistService playlistService, TagSource tagSource) {
    PlaylistTagFacade facade = instance.providePlaylistTagUseCase(playlistService, tagSource);
    Preconditions.checkNotNullFromProvides(facade);
    return facade;
  }
}
