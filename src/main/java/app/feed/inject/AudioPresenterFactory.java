/*
 * Produces AudioPresenter objects from a PlaybackStatus and a Gson instance. On every call, get()
 * resolves both stored providers, the PlaybackStatus first. It passes them to newInstance, which
 * calls the presenter's constructor, so each call yields a separate presenter.
 */
package app.feed.inject;

import app.track.playback.PlaybackStatus;
import com.google.gson.Gson;
import javax.inject.Provider;

public final class AudioPresenterFactory implements Provider<AudioPresenter> {
  /**
   * Supplies the PlaybackStatus, which is the first constructor argument.
   */
  private final Provider<PlaybackStatus> provider;
  private final Provider<Gson> gsonProvider;

  public AudioPresenterFactory(Provider<PlaybackStatus> provider, Provider<Gson> gsonProvider) {
    this.provider = provider;
    this.gsonProvider = gsonProvider;
  }

  public static AudioPresenterFactory create(Provider<PlaybackStatus> provider,
      Provider<Gson> gsonProvider) {
    return new AudioPresenterFactory(provider, gsonProvider);
  }

  public static AudioPresenter newInstance(PlaybackStatus playbackStatus, Gson gson) {
    return new AudioPresenter(playbackStatus, gson);
  }

  @Override
  public AudioPresenter get() {
    return newInstance(provider.get(), gsonProvider.get());
  }
}
