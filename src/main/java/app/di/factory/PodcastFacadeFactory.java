/*
 * Builds a PodcastFacade by giving seven dependencies to
 * UseCaseModule.providePodcastSettingsUseCase. Each dependency has its own Provider field. get()
 * resolves all of them in declaration order and forwards them to the static provideRecordStore,
 * which callers holding the values can use directly. The constructor, create, provideRecordStore
 * and get share one parameter order, so changing a dependency means editing all four together.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.podcast.facade.PodcastFacade;
import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.data.repository.PodcastService;
import app.data.repository.UserRepository;
import app.data.repository.AuthRepository;
import javax.inject.Provider;

/**
 * Supplies PodcastFacade from AppModule.providePodcastSettingsUseCase using seven providers.
 * Nothing is cached, so each get() resolves every provider and asks the module again.
 */
public final class PodcastFacadeFactory implements Provider<PodcastFacade> {
  private final UseCaseModule module;

  /**
   * The field names do not say what the fields hold; for example, authProvider yields a
   * DownloadRepository and eventProvider an AuthRepository. Rely on the generic types when wiring.
   */
  private final Provider<PodcastService> dataProvider;

  private final Provider<PlayerControls> cacheProvider;

  private final Provider<UserRepository> viewProvider;

  private final Provider<DeviceRepository> healthProvider;

  private final Provider<LocalDataStore> syncProvider;

  private final Provider<DownloadRepository> authProvider;

  private final Provider<AuthRepository> eventProvider;

  public PodcastFacadeFactory(UseCaseModule module, Provider<PodcastService> dataProvider,
      Provider<PlayerControls> cacheProvider, Provider<UserRepository> viewProvider,
      Provider<DeviceRepository> healthProvider, Provider<LocalDataStore> syncProvider,
      Provider<DownloadRepository> authProvider, Provider<AuthRepository> eventProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.cacheProvider = cacheProvider;
    this.viewProvider = viewProvider;
    this.healthProvider = healthProvider;
    this.syncProvider = syncProvider;
    this.authProvider = authProvider;
    this.eventProvider = eventProvider;
  }

  public static PodcastFacadeFactory create(UseCaseModule module, Provider<PodcastService> dataProvider,
      Provider<PlayerControls> cacheProvider, Provider<UserRepository> viewProvider,
      Provider<DeviceRepository> healthProvider, Provider<LocalDataStore> syncProvider,
      Provider<DownloadRepository> authProvider, Provider<AuthRepository> eventProvider) {
    return new PodcastFacadeFactory(module, dataProvider, cacheProvider, viewProvider, healthProvider, syncProvider, authProvider, eventProvider);
  }

  /**
   * The parameter order here puts PodcastService first and PlayerControls second, unlike
   * HomeFacadeFactory. Keep it aligned with providePodcastSettingsUseCase, not with sibling
   * factories.
   */
  public static PodcastFacade provideRecordStore(UseCaseModule module, PodcastService data,
      PlayerControls cache, UserRepository view, DeviceRepository health, LocalDataStore sync,
      DownloadRepository auth, AuthRepository event) {
    PodcastFacade instance = module.providePodcastSettingsUseCase(data, cache, view, health, sync, auth, event);
    // Throws NullPointerException when providePodcastSettingsUseCase returns null, so get() never
    // yields a null facade.
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public PodcastFacade get() {
    // Providers are read left to right, once per call; if one throws, the later ones are not
    // queried and the module is not called.
    return provideRecordStore(module, dataProvider.get(), cacheProvider.get(), viewProvider.get(), healthProvider.get(), syncProvider.get(), authProvider.get(), eventProvider.get());
  }
}
