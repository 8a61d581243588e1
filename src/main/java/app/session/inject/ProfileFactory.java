/*
 * Creates PlaylistPresenter instances from a stored DmVideoRepository provider. get() fetches the
 * repository on each call and passes it through newInstance, so every call yields a new presenter.
 */
package app.session.inject;

import app.video.data.DmVideoRepository;
import javax.inject.Provider;

public final class ProfileFactory implements Provider<PlaylistPresenter> {
  private final Provider<DmVideoRepository> provider;

  public ProfileFactory(Provider<DmVideoRepository> provider) {
    this.provider = provider;
  }

  public static ProfileFactory create(Provider<DmVideoRepository> provider) {
    return new ProfileFactory(provider);
  }

  public static PlaylistPresenter newInstance(DmVideoRepository dmVideoRepository) {
    return new PlaylistPresenter(dmVideoRepository);
  }

  @Override
  public PlaylistPresenter get() {
    return newInstance(provider.get());
  }
}
