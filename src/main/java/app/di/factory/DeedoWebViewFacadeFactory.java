/*
 * Supplies a DeedoWebViewFacade that UseCaseModule.provideUserLocalUseCase builds from a
 * UserRepository. get() fetches the repository and passes it to provideTracker. That method throws
 * a NullPointerException if the module returns null and otherwise returns the facade as given.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.account.facade.DeedoWebViewFacade;
import app.data.repository.UserRepository;

import javax.inject.Provider;

public final class DeedoWebViewFacadeFactory implements Provider<DeedoWebViewFacade> {
  private final UseCaseModule module;

  private final Provider<UserRepository> userRepositoryProvider;

  public DeedoWebViewFacadeFactory(UseCaseModule module, Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static DeedoWebViewFacadeFactory create(UseCaseModule module, Provider<UserRepository> userRepositoryProvider) {
    return new DeedoWebViewFacadeFactory(module, userRepositoryProvider);
  }

  public static DeedoWebViewFacade provideTracker(UseCaseModule instance, UserRepository userRepository) {
    DeedoWebViewFacade facade = instance.provideUserLocalUseCase(userRepository);
    Preconditions.checkNotNullFromProvides(facade);
    return facade;
  }

  @Override
  public DeedoWebViewFacade get() {
    // Each call runs the module method again; the factory keeps no instance.
    return provideTracker(module, userRepositoryProvider.get());
  }
}
