/*
 * Produces an app.track.playback.TrackRepository by fetching six dependencies, stream, user,
 * device, data-layer tracks, player controls and auth, from their providers and passing them to
 * UseCaseModule.provideStreamPlaybackUseCase. The constructor and create() only store references.
 * get() resolves all six on each call and sends them through the static provideSearchIndex, which
 * rejects a null result. Two different types are both named TrackRepository here.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.PlayerControls;
import app.data.repository.StreamService;
import app.data.repository.TrackRepository;
import app.data.repository.UserRepository;

import javax.inject.Provider;

/**
 * The produced type is written fully qualified because the imported TrackRepository is the
 * app.data.repository one, which is used as an input dependency.
 */
public final class SearchIndexFactory implements Provider<app.track.playback.TrackRepository> {
  private final UseCaseModule module;

  private final Provider<StreamService> searchProvider;

  private final Provider<UserRepository> dataProvider;

  private final Provider<DeviceRepository> healthProvider;

  /**
   * syncProvider supplies the data-layer TrackRepository, not the app.track.playback type this
   * factory returns.
   */
  private final Provider<TrackRepository> syncProvider;

  private final Provider<PlayerControls> cacheProvider;

  private final Provider<AuthRepository> queueProvider;

  public SearchIndexFactory(UseCaseModule module, Provider<StreamService> searchProvider,
      Provider<UserRepository> dataProvider, Provider<DeviceRepository> healthProvider,
      Provider<TrackRepository> syncProvider, Provider<PlayerControls> cacheProvider,
      Provider<AuthRepository> queueProvider) {
    this.module = module;
    this.searchProvider = searchProvider;
    this.dataProvider = dataProvider;
    this.healthProvider = healthProvider;
    this.syncProvider = syncProvider;
    this.cacheProvider = cacheProvider;
    this.queueProvider = queueProvider;
  }

  public static SearchIndexFactory create(UseCaseModule module,
      Provider<StreamService> searchProvider, Provider<UserRepository> dataProvider,
      Provider<DeviceRepository> healthProvider, Provider<TrackRepository> syncProvider,
      Provider<PlayerControls> cacheProvider, Provider<AuthRepository> queueProvider) {
    return new SearchIndexFactory(module, searchProvider, dataProvider, healthProvider, syncProvider, cacheProvider, queueProvider);
  }

  public static app.track.playback.TrackRepository provideSearchIndex(UseCaseModule module, StreamService search,
      UserRepository data, DeviceRepository health, TrackRepository sync, PlayerControls cache,
      AuthRepository queue) {
    // The six values go to the module in parameter order. Their types are all distinct, so mixing
    // up positions would not compile.
    app.track.playback.TrackRepository instance = module.provideStreamPlaybackUseCase(search, data, health, sync, cache, queue);
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public app.track.playback.TrackRepository get() {
    // All six providers are queried, from left to right, before the module is called. A failure in
    // any one of them stops the call.
    return provideSearchIndex(module, searchProvider.get(), dataProvider.get(), healthProvider.get(), syncProvider.get(), cacheProvider.get(), queueProvider.get());
  }
}
