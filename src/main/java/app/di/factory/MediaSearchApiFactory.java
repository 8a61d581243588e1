/*
 * Supplies a MediaSearchApi by passing six data-layer dependencies to
 * UseCaseModule.provideSearchProductUseCase: search, user, track, podcast, album and auth. get()
 * resolves each stored provider once per call, in the numbered order of the fields, and forwards
 * the values to the static provide, which checks the result for null. Nothing is cached here, so
 * every get() asks the module again.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AlbumRepository;
import app.data.repository.AuthRepository;
import app.data.repository.PodcastService;
import app.data.repository.SearchService;
import app.data.repository.TrackRepository;
import app.data.repository.UserRepository;
import app.search.MediaSearchApi;
import javax.inject.Provider;

public final class MediaSearchApiFactory implements Provider<MediaSearchApi> {
  private final UseCaseModule module;

  /**
   * The first to sixth providers line up with the first to sixth parameters of provide; their
   * types all differ, so the compiler rejects a mismatched order.
   */
  private final Provider<SearchService> firstProvider;

  private final Provider<UserRepository> secondProvider;

  private final Provider<TrackRepository> thirdProvider;

  private final Provider<PodcastService> fourthProvider;

  private final Provider<AlbumRepository> fifthProvider;

  private final Provider<AuthRepository> sixthProvider;

  public MediaSearchApiFactory(
      UseCaseModule module,
      Provider<SearchService> firstProvider,
      Provider<UserRepository> secondProvider,
      Provider<TrackRepository> thirdProvider,
      Provider<PodcastService> fourthProvider,
      Provider<AlbumRepository> fifthProvider,
      Provider<AuthRepository> sixthProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.sixthProvider = sixthProvider;
  }

  public static MediaSearchApiFactory create(
      UseCaseModule module,
      Provider<SearchService> firstProvider,
      Provider<UserRepository> secondProvider,
      Provider<TrackRepository> thirdProvider,
      Provider<PodcastService> fourthProvider,
      Provider<AlbumRepository> fifthProvider,
      Provider<AuthRepository> sixthProvider) {
    return new MediaSearchApiFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider);
  }

  public static MediaSearchApi provide(
      UseCaseModule instance,
      SearchService service,
      UserRepository userRepository,
      TrackRepository trackRepository,
      PodcastService podcastService,
      AlbumRepository albumRepository,
      AuthRepository authRepository) {
    MediaSearchApi mediaSearchApi = instance.provideSearchProductUseCase(service, userRepository, trackRepository, podcastService, albumRepository, authRepository);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(mediaSearchApi);
    return mediaSearchApi;
  }

  @Override
  public MediaSearchApi get() {
    // Java evaluates the arguments left to right, so firstProvider.get() runs before
    // sixthProvider.get(), and all six run before the module is called; an exception from any
    // provider stops the call before the module sees it.
    return provide(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get());
  }
}
