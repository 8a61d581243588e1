/*
 * Provides a TrackFacade by passing a TrackRepository to UseCaseModule.provideTrackUseCase. The
 * repository is fetched in get(), and the static provideSearch rejects a null result.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.alarm.facade.TrackFacade;
import app.data.repository.TrackRepository;

import javax.inject.Provider;

public final class SearchFactory implements Provider<TrackFacade> {
  private final UseCaseModule module;

  private final Provider<TrackRepository> trackRepositoryProvider;

  public SearchFactory(UseCaseModule module, Provider<TrackRepository> trackRepositoryProvider) {
    this.module = module;
    this.trackRepositoryProvider = trackRepositoryProvider;
  }

  public static SearchFactory create(UseCaseModule module, Provider<TrackRepository> trackRepositoryProvider) {
    return new SearchFactory(module, trackRepositoryProvider);
  }

  /**
   * The module's result goes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static TrackFacade provideSearch(UseCaseModule instance, TrackRepository trackRepository) {
    TrackFacade facade = instance.provideTrackUseCase(trackRepository);
    // Throws NullPointerException if provideTrackUseCase returns null.
    Preconditions.checkNotNullFromProvides(facade);
    return facade;
  }

  @Override
  public TrackFacade get() {
    // The repository is fetched anew on every call.
    return provideSearch(module, trackRepositoryProvider.get());
  }
}
