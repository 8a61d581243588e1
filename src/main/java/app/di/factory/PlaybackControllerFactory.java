/*
 * Produces a SettingsFacade by resolving eight dependencies, user, device, reward, terms, tag,
 * local store, track and favourites, from their providers and passing them to
 * UseCaseModule.provideRewardUseCase. The constructor and create() only store references. get()
 * fetches fresh inputs on each call and routes them through the static providePlaybackController,
 * which rejects a null result.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.facade.SettingsFacade;
import app.data.repository.DeviceRepository;
import app.data.repository.FavouriteStore;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.data.repository.RewardService;
import app.data.repository.TagSource;
import app.data.repository.TermsRepository;
import app.data.repository.TrackRepository;
import app.data.repository.UserRepository;
import javax.inject.Provider;

public final class PlaybackControllerFactory implements Provider<SettingsFacade> {
  private final UseCaseModule module;

  /**
   * Fields pair with types by position: dataProvider supplies the UserRepository, healthProvider
   * the DeviceRepository, and so on. The constructor, create() and get() must keep the same order.
   */
  private final Provider<UserRepository> dataProvider;

  private final Provider<DeviceRepository> healthProvider;

  private final Provider<RewardService> routeProvider;

  private final Provider<TermsRepository> stateProvider;

  private final Provider<TagSource> queueProvider;

  private final Provider<LocalDataStore> syncProvider;

  private final Provider<TrackRepository> eventProvider;

  private final Provider<FavouriteStore> adapterProvider;

  public PlaybackControllerFactory(UseCaseModule module, Provider<UserRepository> dataProvider,
      Provider<DeviceRepository> healthProvider, Provider<RewardService> routeProvider,
      Provider<TermsRepository> stateProvider, Provider<TagSource> queueProvider,
      Provider<LocalDataStore> syncProvider, Provider<TrackRepository> eventProvider,
      Provider<FavouriteStore> adapterProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.healthProvider = healthProvider;
    this.routeProvider = routeProvider;
    this.stateProvider = stateProvider;
    this.queueProvider = queueProvider;
    this.syncProvider = syncProvider;
    this.eventProvider = eventProvider;
    this.adapterProvider = adapterProvider;
  }

  public static PlaybackControllerFactory create(UseCaseModule module,
      Provider<UserRepository> dataProvider, Provider<DeviceRepository> healthProvider,
      Provider<RewardService> routeProvider, Provider<TermsRepository> stateProvider,
      Provider<TagSource> queueProvider, Provider<LocalDataStore> syncProvider,
      Provider<TrackRepository> eventProvider, Provider<FavouriteStore> adapterProvider) {
    // The eight dependency types are all different, so a reordered argument is a compile error
    // rather than a silent miswiring.
    return new PlaybackControllerFactory(module, dataProvider, healthProvider, routeProvider, stateProvider, queueProvider, syncProvider, eventProvider, adapterProvider);
  }

  public static SettingsFacade providePlaybackController(UseCaseModule module, UserRepository data,
      DeviceRepository health, RewardService route, TermsRepository state, TagSource queue,
      LocalDataStore sync, TrackRepository event, FavouriteStore adapter) {
    // The arguments reach provideRewardUseCase in the same order as this method's parameters. A
    // null result is rejected by the check below.
    SettingsFacade instance = module.provideRewardUseCase(data, health, route, state, queue, sync, event, adapter);
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public SettingsFacade get() {
    // Every provider is called on each get(), so a provider that builds new objects gives the
    // module new inputs each time.
    return providePlaybackController(module, dataProvider.get(), healthProvider.get(), routeProvider.get(), stateProvider.get(), queueProvider.get(), syncProvider.get(), eventProvider.get(), adapterProvider.get());
  }
}
