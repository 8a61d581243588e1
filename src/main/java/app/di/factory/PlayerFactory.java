package app.di.factory;

import app.data.repository.StationService;
import app.data.repository.UserRepository;
import app.station.overview.facade.VoteFacade;

/**
 * Each get() returns a new VoteFacade from provideStationUserUseCase; nothing is cached.
 */
public final class PlayerFactory implements j.a.a<VoteFacade> {
  private final AppModule module;

  private final j.a.a<StationService> provider;

  private final j.a.a<UserRepository> repositoryProvider;

  public PlayerFactory(AppModule module, j.a.a<StationService> provider,
      j.a.a<UserRepository> repositoryProvider) {
    this.module = module;
    this.provider = provider;
    this.repositoryProvider = repositoryProvider;
  }

  public static PlayerFactory create(AppModule module, j.a.a<StationService> provider,
      j.a.a<UserRepository> repositoryProvider) {
    return new PlayerFactory(module, provider, repositoryProvider);
  }

  /**
   * StationService comes before UserRepository, as the module method expects.
   */
  public static VoteFacade providePlayer(AppModule module, StationService sourceRepository,
      UserRepository userRepository) {
    VoteFacade voteFacade = module.provideStationUserUseCase(sourceRepository, userRepository);
    h.a.b.e(voteFacade);
    return voteFacade;
  }

  @Override
  public VoteFacade get() {
    return providePlayer(module, provider.get(), repositoryProvider.get());
  }
}
