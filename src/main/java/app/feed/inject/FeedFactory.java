/*
 * Builds VideoPresenter instances for injection. The constructor or create stores three providers.
 * Each get() pulls a TrackRepository, a QueueController and a Gson from them and passes them
 * through newInstance to the presenter's constructor.
 */
package app.feed.inject;

import app.track.playback.TrackRepository;
import playback.queue.QueueController;
import com.google.gson.Gson;
import javax.inject.Provider;

public final class FeedFactory implements Provider<VideoPresenter> {
  private final Provider<TrackRepository> featureProvider;
  private final Provider<QueueController> sharedProvider;
  private final Provider<Gson> gsonProvider;

  public FeedFactory(
      Provider<TrackRepository> featureProvider,
      Provider<QueueController> sharedProvider,
      Provider<Gson> gsonProvider) {
    this.featureProvider = featureProvider;
    this.sharedProvider = sharedProvider;
    this.gsonProvider = gsonProvider;
  }

  public static FeedFactory create(Provider<TrackRepository> featureProvider,
      Provider<QueueController> sharedProvider, Provider<Gson> gsonProvider) {
    return new FeedFactory(featureProvider, sharedProvider, gsonProvider);
  }

  public static VideoPresenter newInstance(TrackRepository trackRepository,
      QueueController queueController, Gson gson) {
    return new VideoPresenter(trackRepository, queueController, gson);
  }

  @Override
  public VideoPresenter get() {
    // The providers are queried on every call, left to right, so each get() returns a new
    // presenter. Whether its dependencies are shared depends on how the supplied providers scope
    // them.
    return newInstance(featureProvider.get(), sharedProvider.get(), gsonProvider.get());
  }
}
