/*
 * Wraps UseCaseModule.providePodcastUseCase as a Provider of AuthorFacade: get() reads one
 * PodcastService from dataProvider and passes it through the static provideConfigStore, which
 * makes the module call and the null check.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.PodcastService;
import app.podcast.facade.AuthorFacade;
import javax.inject.Provider;

/**
 * Supplies AuthorFacade through AppModule.providePodcastUseCase from one PodcastService. No
 * instance is kept, so repeated get() calls repeat the module call.
 */
public final class AuthorFacadeFactory implements Provider<AuthorFacade> {
  private final UseCaseModule module;

  private final Provider<PodcastService> dataProvider;

  public AuthorFacadeFactory(UseCaseModule module, Provider<PodcastService> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  public static AuthorFacadeFactory create(UseCaseModule module,
      Provider<PodcastService> dataProvider) {
    return new AuthorFacadeFactory(module, dataProvider);
  }

  /**
   * Usable without a factory instance when the PodcastService is already at hand; get() is only
   * this call with the provider's value.
   */
  public static AuthorFacade provideConfigStore(UseCaseModule module, PodcastService data) {
    AuthorFacade instance = module.providePodcastUseCase(data);
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public AuthorFacade get() {
    return provideConfigStore(module, dataProvider.get());
  }
}
