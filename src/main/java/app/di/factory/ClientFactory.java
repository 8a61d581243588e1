/*
 * Turns UseCaseModule.provideSearchAdUseCase into a javax.inject.Provider of SearchRepository. The
 * constructor, or the static create, only stores the module and the seven dependency providers.
 * Each get() then pulls one value from every provider and passes them to the static provide, which
 * calls the module method and rejects a null result. Nothing is cached, so every get() runs the
 * module method again.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AlbumRepository;
import app.data.repository.AuthRepository;
import app.data.repository.PodcastService;
import app.data.repository.SearchService;
import app.data.repository.TrackRepository;
import app.data.repository.UserRepository;
import app.search.SearchRepository;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;

/**
 * Supplies a SearchRepository via provideSearchAdUseCase. It takes the same six dependencies, in
 * the same order, as MediaSearchApiFactory, then AppConfig last.
 */
public final class ClientFactory implements Provider<SearchRepository> {
  /**
   * The module that builds the result. It is held for the life of this object and used on every
   * get().
   */
  private final UseCaseModule module;

  private final Provider<SearchService> firstProvider;

  private final Provider<UserRepository> secondProvider;

  private final Provider<TrackRepository> thirdProvider;

  private final Provider<PodcastService> fourthProvider;

  private final Provider<AlbumRepository> fifthProvider;

  private final Provider<AuthRepository> sixthProvider;

  /**
   * AppConfig is the only dependency not shared with MediaSearchApiFactory. It is passed last to match
   * provideSearchAdUseCase.
   */
  private final Provider<AppConfig> applicationProvider;

  /**
   * Only stores references: no provider is called or checked for null here, so a null provider
   * only fails later, as a NullPointerException from get().
   */
  public ClientFactory(
      UseCaseModule module,
      Provider<SearchService> firstProvider,
      Provider<UserRepository> secondProvider,
      Provider<TrackRepository> thirdProvider,
      Provider<PodcastService> fourthProvider,
      Provider<AlbumRepository> fifthProvider,
      Provider<AuthRepository> sixthProvider,
      Provider<AppConfig> applicationProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.sixthProvider = sixthProvider;
    this.applicationProvider = applicationProvider;
  }

  public static ClientFactory create(
      UseCaseModule module,
      Provider<SearchService> firstProvider,
      Provider<UserRepository> secondProvider,
      Provider<TrackRepository> thirdProvider,
      Provider<PodcastService> fourthProvider,
      Provider<AlbumRepository> fifthProvider,
      Provider<AuthRepository> sixthProvider,
      Provider<AppConfig> applicationProvider) {
    return new ClientFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, applicationProvider);
  }

  /**
   * Callers that already hold all seven values can use this without an instance. get() also goes
   * through here, so both paths share the null check.
   */
  public static SearchRepository provide(
      UseCaseModule instance,
      SearchService service,
      UserRepository userRepository,
      TrackRepository trackRepository,
      PodcastService podcastService,
      AlbumRepository albumRepository,
      AuthRepository authRepository,
      AppConfig application) {
    SearchRepository searchRepository = instance.provideSearchAdUseCase(service, userRepository, trackRepository, podcastService, albumRepository, authRepository, application);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(searchRepository);
    // Only reached with a non-null value. If the module returns null, checkNotNullFromProvides
    // throws NullPointerException first.
    return searchRepository;
  }

  @Override
  public SearchRepository get() {
    // Java evaluates arguments left to right, so the SearchService provider is read first and the
    // AppConfig provider last. If one throws, the later ones are not called and the module is
    // never reached.
    return provide(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get(), applicationProvider.get());
  }
}
