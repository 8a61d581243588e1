/*
 * Creates VideoPlayerPresenter instances from a stored PlaybackQueue provider. Each get() fetches
 * a queue and hands it to newInstance, which callers already holding a queue can call directly.
 */
package app.session.inject;

import app.playback.queue.PlaybackQueue;
import javax.inject.Provider;

public final class SessionFactory implements Provider<VideoPlayerPresenter> {
  private final Provider<PlaybackQueue> provider;

  public SessionFactory(Provider<PlaybackQueue> provider) {
    this.provider = provider;
  }

  public static SessionFactory create(Provider<PlaybackQueue> provider) {
    return new SessionFactory(provider);
  }

  public static VideoPlayerPresenter newInstance(PlaybackQueue playbackQueue) {
    return new VideoPlayerPresenter(playbackQueue);
  }

  @Override
  public VideoPlayerPresenter get() {
    return newInstance(provider.get());
  }
}
