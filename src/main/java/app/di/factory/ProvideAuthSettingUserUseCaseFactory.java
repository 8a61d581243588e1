/*
 * Builds a LossOfNetworkFacade from an AuthRepository, PlayerControls and a UserRepository via
 * UseCaseModule.provideAuthSettingUserUseCase. The constructor only stores the three providers.
 * get resolves them on each call and hands them to the static provideAuthSettingUserUseCase, which
 * checks the module's result for null.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AuthRepository;
import app.data.repository.PlayerControls;
import app.data.repository.UserRepository;
import facade.LossOfNetworkFacade;
import javax.inject.Provider;

public final class ProvideAuthSettingUserUseCaseFactory implements Provider<LossOfNetworkFacade> {
  private final UseCaseModule module;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PlayerControls> playerControlsProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public ProvideAuthSettingUserUseCaseFactory(UseCaseModule module,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PlayerControls> playerControlsProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.authRepositoryProvider = authRepositoryProvider;
    this.playerControlsProvider = playerControlsProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public LossOfNetworkFacade get() {
    // Java evaluates these arguments left to right, so the auth, player and user providers are
    // queried in that order. If one throws, the later ones are not queried and no facade is built.
    return provideAuthSettingUserUseCase(module, authRepositoryProvider.get(), playerControlsProvider.get(), userRepositoryProvider.get());
  }

  public static ProvideAuthSettingUserUseCaseFactory create(UseCaseModule module,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PlayerControls> playerControlsProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new ProvideAuthSettingUserUseCaseFactory(module, authRepositoryProvider, playerControlsProvider, userRepositoryProvider);
  }

  public static LossOfNetworkFacade provideAuthSettingUserUseCase(UseCaseModule instance,
      AuthRepository authRepository, PlayerControls playerControls,
      UserRepository userRepository) {
    // The module method, not this class, decides which implementation is returned. A null result
    // makes the next line throw NullPointerException.
    LossOfNetworkFacade facade = instance.provideAuthSettingUserUseCase(authRepository, playerControls, userRepository);
    Preconditions.checkNotNullFromProvides(facade);
    return facade;
  }
}
