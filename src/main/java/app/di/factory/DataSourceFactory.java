/*
 * Produces a UserImageFacade by passing a user, a device and an auth repository, each resolved
 * from its provider, to UseCaseModule.provideDeviceAuthSyncUseCase. get() resolves the three
 * providers and hands off to the static provideInstance, which also serves callers that already
 * hold the repositories. Nothing is cached, so each get() runs the module method again.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.account.facade2.UserImageFacade;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.UserRepository;

public final class DataSourceFactory implements Provider<UserImageFacade> {
  private final UseCaseModule module;

  private final Provider<UserRepository> dataProvider;

  private final Provider<DeviceRepository> clientProvider;

  private final Provider<AuthRepository> contextProvider;

  public DataSourceFactory(UseCaseModule module, Provider<UserRepository> dataProvider,
      Provider<DeviceRepository> clientProvider, Provider<AuthRepository> contextProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserImageFacade get() {
    // Arguments are evaluated left to right: user, then device, then auth repository;
    // clientProvider supplies the DeviceRepository and contextProvider the AuthRepository, and
    // this order must match the parameters of provideInstance.
    return provideInstance(module, dataProvider.get(), clientProvider.get(), contextProvider.get());
  }

  public static DataSourceFactory create(UseCaseModule module, Provider<UserRepository> dataProvider,
      Provider<DeviceRepository> clientProvider, Provider<AuthRepository> contextProvider) {
    return new DataSourceFactory(module, dataProvider, clientProvider, contextProvider);
  }

  public static UserImageFacade provideInstance(UseCaseModule module, UserRepository userRepository,
      DeviceRepository deviceRepository, AuthRepository authRepository) {
    UserImageFacade userImageFacade = module.provideDeviceAuthSyncUseCase(userRepository, deviceRepository, authRepository);
    Preconditions.checkNotNullFromProvides(userImageFacade);
    return userImageFacade;
  }
}
