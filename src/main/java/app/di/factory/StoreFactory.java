/*
 * Turns UseCaseModule.provideDeviceStreamRealmUseCase into a javax.inject.Provider of
 * MyDownloadsProductsFacade. It draws on user, device, auth, player, stream and local store
 * dependencies. Construction only records the module and the six providers. Each get() reads every
 * provider once, in field order, and passes the values to the static provide, which calls the
 * module method and throws if it returns null. No result is cached, so each get() triggers a new
 * module call.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.data.repository.StreamService;
import app.data.repository.UserRepository;
import app.mydownloads.facade.MyDownloadsProductsFacade;
import javax.inject.Provider;

public final class StoreFactory implements Provider<MyDownloadsProductsFacade> {
  private final UseCaseModule module;

  private final Provider<UserRepository> firstProvider;

  private final Provider<DeviceRepository> secondProvider;

  private final Provider<AuthRepository> thirdProvider;

  /**
   * PlayerControls and StreamService are fourth and fifth, after UserRepository, DeviceRepository
   * and AuthRepository, in the order provideDeviceStreamRealmUseCase declares.
   */
  private final Provider<PlayerControls> fourthProvider;

  private final Provider<StreamService> fifthProvider;

  private final Provider<LocalDataStore> sixthProvider;

  /**
   * Assigns fields only. A null provider is not rejected here and fails when get() reads it.
   */
  public StoreFactory(
      UseCaseModule module,
      Provider<UserRepository> firstProvider,
      Provider<DeviceRepository> secondProvider,
      Provider<AuthRepository> thirdProvider,
      Provider<PlayerControls> fourthProvider,
      Provider<StreamService> fifthProvider,
      Provider<LocalDataStore> sixthProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.sixthProvider = sixthProvider;
  }

  public static StoreFactory create(
      UseCaseModule module,
      Provider<UserRepository> firstProvider,
      Provider<DeviceRepository> secondProvider,
      Provider<AuthRepository> thirdProvider,
      Provider<PlayerControls> fourthProvider,
      Provider<StreamService> fifthProvider,
      Provider<LocalDataStore> sixthProvider) {
    return new StoreFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider);
  }

  /**
   * Static path for callers holding the six values directly. get() uses it too.
   */
  public static MyDownloadsProductsFacade provide(
      UseCaseModule instance,
      UserRepository userRepository,
      DeviceRepository deviceRepository,
      AuthRepository authRepository,
      PlayerControls playerControls,
      StreamService streamService,
      LocalDataStore localDataStore) {
    MyDownloadsProductsFacade facade = instance.provideDeviceStreamRealmUseCase(userRepository, deviceRepository, authRepository, playerControls, streamService, localDataStore);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(facade);
    // Non-null here, because checkNotNullFromProvides throws NullPointerException on a null module
    // result.
    return facade;
  }

  @Override
  public MyDownloadsProductsFacade get() {
    // Providers are read left to right. If one throws, the later ones and the module are skipped.
    return provide(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get());
  }
}
