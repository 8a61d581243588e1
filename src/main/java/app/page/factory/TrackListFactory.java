/*
 * Supplies a new PlaylistsPresenter on each get call, built around a PlaylistTagFacade taken from
 * an injected provider at the moment of the call.
 */
package app.page.factory;

import app.tags.facade.PlaylistTagFacade;
import javax.inject.Provider;

public final class TrackListFactory implements Provider<PlaylistsPresenter> {
  private final Provider<PlaylistTagFacade> trackSourceProvider;

  /**
   * Keeps the provider rather than a facade, so a facade is fetched for each presenter built.
   */
  public TrackListFactory(Provider<PlaylistTagFacade> trackSource) {
    this.trackSourceProvider = trackSource;
  }

  @Override
  public PlaylistsPresenter get() {
    return newInstance(trackSourceProvider.get());
  }

  public static TrackListFactory create(Provider<PlaylistTagFacade> trackSourceProvider) {
    return new TrackListFactory(trackSourceProvider);
  }

  /**
   * Builds a presenter from a facade the caller already holds, without going through any provider.
   */
  public static PlaylistsPresenter newInstance(PlaylistTagFacade trackSourceProvider) {
    return new PlaylistsPresenter(trackSourceProvider);
  }
}
