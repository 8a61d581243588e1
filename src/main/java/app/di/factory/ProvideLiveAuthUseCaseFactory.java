/*
 * Supplies a LiveFacade built by UseCaseModule.provideLiveAuthUseCase from a LiveRepository and an
 * AuthRepository. get resolves both providers on each call, live repository first, and delegates
 * to the static provideLiveAuthUseCase. That static method can also be called with instances
 * already in hand.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AuthRepository;
import app.data.repository.LiveRepository;
import javax.inject.Provider;
import live.facade.LiveFacade;

public final class ProvideLiveAuthUseCaseFactory implements Provider<LiveFacade> {
  private final UseCaseModule module;

  private final Provider<LiveRepository> liveRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public ProvideLiveAuthUseCaseFactory(UseCaseModule module,
      Provider<LiveRepository> liveRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.module = module;
    this.liveRepositoryProvider = liveRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public LiveFacade get() {
    return provideLiveAuthUseCase(module, liveRepositoryProvider.get(), authRepositoryProvider.get());
  }

  public static ProvideLiveAuthUseCaseFactory create(UseCaseModule module,
      Provider<LiveRepository> liveRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new ProvideLiveAuthUseCaseFactory(module, liveRepositoryProvider, authRepositoryProvider);
  }

  public static LiveFacade provideLiveAuthUseCase(UseCaseModule instance,
      LiveRepository liveRepository, AuthRepository authRepository) {
    // Whatever implementation the module chooses is returned unchanged.
    LiveFacade liveFacade = instance.provideLiveAuthUseCase(liveRepository, authRepository);
    // The module's result is passed to Preconditions.checkNotNullFromProvides before it is
    // returned.
    Preconditions.checkNotNullFromProvides(liveFacade);
    // This line is reached only when the module's result is non-null, because
    // checkNotNullFromProvides throws NullPointerException otherwise.
    return liveFacade;
  }
}
