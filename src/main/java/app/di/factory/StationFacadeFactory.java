/*
 * Builds a StationFacade from a station service, player controls and a user repository through
 * UseCaseModule.provideStationSettingUseCase. Construction only records the module and the three
 * providers. get() reads each provider once, in declaration order, and hands the values to the
 * static provideProfile, which calls the module and throws if it returns null. Every get() call
 * repeats the module call.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.PlayerControls;
import app.data.repository.StationService;
import app.data.repository.UserRepository;
import app.station.overview.facade.StationFacade;

import javax.inject.Provider;

public final class StationFacadeFactory implements Provider<StationFacade> {
  private final UseCaseModule module;

  private final Provider<StationService> stationServiceProvider;

  private final Provider<PlayerControls> playerControlsProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * None of the providers is read here.
   */
  public StationFacadeFactory(UseCaseModule module, Provider<StationService> stationServiceProvider,
      Provider<PlayerControls> playerControlsProvider, Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.stationServiceProvider = stationServiceProvider;
    this.playerControlsProvider = playerControlsProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static StationFacadeFactory create(UseCaseModule module, Provider<StationService> stationServiceProvider,
      Provider<PlayerControls> playerControlsProvider, Provider<UserRepository> userRepositoryProvider) {
    return new StationFacadeFactory(module, stationServiceProvider, playerControlsProvider, userRepositoryProvider);
  }

  /**
   * The order is station service, player controls, user repository, matching the module method.
   * The result goes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static StationFacade provideProfile(UseCaseModule instance, StationService stationService,
      PlayerControls playerControls, UserRepository userRepository) {
    StationFacade facade = instance.provideStationSettingUseCase(stationService, playerControls, userRepository);
    Preconditions.checkNotNullFromProvides(facade);
    return facade;
  }

  @Override
  public StationFacade get() {
    // If stationServiceProvider or playerControlsProvider throws, the user repository is never
    // fetched and the module is not called.
    return provideProfile(module, stationServiceProvider.get(), playerControlsProvider.get(), userRepositoryProvider.get());
  }
}
