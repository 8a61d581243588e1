/*
 * Builds an AccountSettingsFacade on demand by handing five dependencies to a UseCaseModule
 * method. The constructor and create() only store the module and the five providers, and nothing
 * is fetched until get() runs. get() pulls one value from each provider and passes them, with the
 * module, to the static provideService. That method calls the module and rejects a null result.
 * Each get() call repeats the whole path, so whether callers share one facade depends on the
 * module and providers, not on this class.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.account.facade2.AccountSettingsFacade;
import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.data.repository.UserRepository;
import javax.inject.Provider;

public final class AccountSettingsFacadeFactory implements Provider<AccountSettingsFacade> {
  private final UseCaseModule module;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  private final Provider<PlayerControls> playerControlsProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<LocalDataStore> localDataStoreProvider;

  /**
   * Stores the providers without calling any of them, so a provider that would fail only fails
   * later, inside get().
   */
  public AccountSettingsFacadeFactory(UseCaseModule module, Provider<UserRepository> userRepositoryProvider,
      Provider<DownloadRepository> downloadRepositoryProvider, Provider<PlayerControls> playerControlsProvider,
      Provider<DeviceRepository> deviceRepositoryProvider, Provider<LocalDataStore> localDataStoreProvider) {
    this.module = module;
    this.userRepositoryProvider = userRepositoryProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.playerControlsProvider = playerControlsProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.localDataStoreProvider = localDataStoreProvider;
  }

  public static AccountSettingsFacadeFactory create(UseCaseModule module, Provider<UserRepository> userRepositoryProvider,
      Provider<DownloadRepository> downloadRepositoryProvider, Provider<PlayerControls> playerControlsProvider,
      Provider<DeviceRepository> deviceRepositoryProvider, Provider<LocalDataStore> localDataStoreProvider) {
    // Gives the same object as calling the constructor with the same arguments.
    return new AccountSettingsFacadeFactory(module, userRepositoryProvider, downloadRepositoryProvider, playerControlsProvider, deviceRepositoryProvider, localDataStoreProvider);
  }

  /**
   * This is static so a caller that already holds the five dependencies can build the facade
   * without a factory. The module's result goes through Preconditions.checkNotNullFromProvides
   * before it is returned.
   */
  public static AccountSettingsFacade provideService(UseCaseModule instance,
      UserRepository userRepository, DownloadRepository downloadRepository, PlayerControls playerControls,
      DeviceRepository deviceRepository, LocalDataStore localDataStore) {
    AccountSettingsFacade facade = instance.provideCacheUserUseCase(userRepository, downloadRepository, playerControls, deviceRepository, localDataStore);
    // If the module returns null this throws NullPointerException, so callers never receive a null
    // facade.
    Preconditions.checkNotNullFromProvides(facade);
    return facade;
  }

  @Override
  public AccountSettingsFacade get() {
    // Java evaluates the arguments left to right, so the providers are asked in the order user,
    // download, player controls, device, local store. If one throws, the later ones are not asked
    // and the module is not called.
    return provideService(module, userRepositoryProvider.get(), downloadRepositoryProvider.get(), playerControlsProvider.get(), deviceRepositoryProvider.get(), localDataStoreProvider.get());
  }
}
