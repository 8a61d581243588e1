/*
 * Supplies a HomeFacade that UseCaseModule.provideLibraryUseCase builds from seven dependencies: a
 * UserRepository, DeviceRepository, StationService, PlayerControls, PageRepository, TagSource and
 * LocalDataStore. get() resolves each provider in that order and passes the values to
 * provideSessionHandle. That method throws if the module returns null and otherwise returns the
 * facade. No instance is held, so repeated get() calls rebuild the facade through the module.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.facade.HomeFacade;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PageRepository;
import app.data.repository.PlayerControls;
import app.data.repository.StationService;
import app.data.repository.TagSource;
import app.data.repository.UserRepository;
import javax.inject.Provider;

public final class HomeFacadeFactory implements Provider<HomeFacade> {
  private final UseCaseModule module;

  /**
   * Match each field by its type: dataProvider gives the UserRepository, healthProvider the
   * DeviceRepository and viewProvider the StationService.
   */
  private final Provider<UserRepository> dataProvider;

  private final Provider<DeviceRepository> healthProvider;

  private final Provider<StationService> viewProvider;

  /**
   * cacheProvider gives the PlayerControls, syncProvider the PageRepository and authProvider the
   * TagSource.
   */
  private final Provider<PlayerControls> cacheProvider;

  private final Provider<PageRepository> syncProvider;

  private final Provider<TagSource> authProvider;

  /**
   * Yields the LocalDataStore, which is the last argument to provideLibraryUseCase.
   */
  private final Provider<LocalDataStore> eventProvider;

  public HomeFacadeFactory(UseCaseModule module, Provider<UserRepository> dataProvider,
      Provider<DeviceRepository> healthProvider, Provider<StationService> viewProvider,
      Provider<PlayerControls> cacheProvider, Provider<PageRepository> syncProvider,
      Provider<TagSource> authProvider, Provider<LocalDataStore> eventProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.healthProvider = healthProvider;
    this.viewProvider = viewProvider;
    this.cacheProvider = cacheProvider;
    this.syncProvider = syncProvider;
    this.authProvider = authProvider;
    this.eventProvider = eventProvider;
  }

  public static HomeFacadeFactory create(UseCaseModule module,
      Provider<UserRepository> dataProvider, Provider<DeviceRepository> healthProvider,
      Provider<StationService> viewProvider, Provider<PlayerControls> cacheProvider,
      Provider<PageRepository> syncProvider, Provider<TagSource> authProvider,
      Provider<LocalDataStore> eventProvider) {
    return new HomeFacadeFactory(module, dataProvider, healthProvider, viewProvider, cacheProvider, syncProvider, authProvider, eventProvider);
  }

  public static HomeFacade provideSessionHandle(UseCaseModule module, UserRepository data,
      DeviceRepository health, StationService view, PlayerControls cache, PageRepository sync,
      TagSource auth, LocalDataStore event) {
    HomeFacade instance = module.provideLibraryUseCase(data, health, view, cache, sync, auth, event);
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public HomeFacade get() {
    // If any provider throws, the providers after it are not read and the module is not called.
    return provideSessionHandle(module, dataProvider.get(), healthProvider.get(), viewProvider.get(), cacheProvider.get(), syncProvider.get(), authProvider.get(), eventProvider.get());
  }
}
