package app.di.factory;

import app.account.facade.DeedoWebViewFacade;
import app.data.repository.UserRepository;

import javax.inject.Provider;

/**
 * Supplies a DeedoWebViewFacade that AppModule.provideUserLocalUseCase builds from the user
 * repository alone.
 */
public final class TrackerFactory implements Provider {
  private final AppModule module;

  private final Provider<UserRepository> userRepositoryProvider;

  public TrackerFactory(AppModule module, Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static TrackerFactory create(AppModule module, Provider<UserRepository> userRepositoryProvider) {
    return new TrackerFactory(module, userRepositoryProvider);
  }

  public static DeedoWebViewFacade provideTracker(AppModule instance, UserRepository userRepository) {
    DeedoWebViewFacade facade = instance.provideUserLocalUseCase(userRepository);
    h.a.b.e(facade);
    return facade;
  }

  /**
   * Every call fetches the repository again and asks the module again; this class keeps no
   * instance.
   */
  @Override
  public DeedoWebViewFacade get() {
    return provideTracker(module, userRepositoryProvider.get());
  }
}
