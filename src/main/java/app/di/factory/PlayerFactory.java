/*
 * Supplies a VoteFacade from UseCaseModule.provideStationUserUseCase, fed a StationService and a
 * UserRepository taken from two providers when get() runs. The static providePlayer holds the
 * actual call and the null check, so it can run with values already in hand.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.StationService;
import app.data.repository.UserRepository;
import app.station.overview.facade.VoteFacade;

public final class PlayerFactory implements Provider<VoteFacade> {
  private final UseCaseModule module;

  /**
   * Supplies the StationService, which provideStationUserUseCase takes as its first argument.
   */
  private final Provider<StationService> provider;

  private final Provider<UserRepository> repositoryProvider;

  public PlayerFactory(UseCaseModule module, Provider<StationService> provider,
      Provider<UserRepository> repositoryProvider) {
    this.module = module;
    this.provider = provider;
    this.repositoryProvider = repositoryProvider;
  }

  public static PlayerFactory create(UseCaseModule module, Provider<StationService> provider,
      Provider<UserRepository> repositoryProvider) {
    return new PlayerFactory(module, provider, repositoryProvider);
  }

  public static VoteFacade providePlayer(UseCaseModule module, StationService sourceRepository,
      UserRepository userRepository) {
    VoteFacade voteFacade = module.provideStationUserUseCase(sourceRepository, userRepository);
    Preconditions.checkNotNullFromProvides(voteFacade);
    return voteFacade;
  }

  @Override
  public VoteFacade get() {
    // Both providers are queried on every call, and nothing is cached here.
    return providePlayer(module, provider.get(), repositoryProvider.get());
  }
}
