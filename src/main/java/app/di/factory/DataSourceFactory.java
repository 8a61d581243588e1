package app.di.factory;

import app.account.facade2.UserImageFacade;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.UserRepository;

/**
 * Supplies the UserImageFacade via AppModule.provideDeviceAuthSyncUseCase from the UserRepository,
 * DeviceRepository and AuthRepository. clientProvider yields the DeviceRepository and
 * contextProvider the AuthRepository.
 */
public final class DataSourceFactory implements j.a.a {
  private final AppModule module;

  private final j.a.a<UserRepository> dataProvider;

  private final j.a.a<DeviceRepository> clientProvider;

  private final j.a.a<AuthRepository> contextProvider;

  public DataSourceFactory(AppModule module, j.a.a<UserRepository> dataProvider,
      j.a.a<DeviceRepository> clientProvider, j.a.a<AuthRepository> contextProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * All three inputs are fetched on every call.
   */
  @Override
  public UserImageFacade get() {
    return provideInstance(module, dataProvider.get(), clientProvider.get(), contextProvider.get());
  }

  public static DataSourceFactory create(AppModule module, j.a.a<UserRepository> dataProvider,
      j.a.a<DeviceRepository> clientProvider, j.a.a<AuthRepository> contextProvider) {
    return new DataSourceFactory(module, dataProvider, clientProvider, contextProvider);
  }

  public static UserImageFacade provideInstance(AppModule module, UserRepository userRepository,
      DeviceRepository deviceRepository, AuthRepository authRepository) {
    UserImageFacade userImageFacade = module.provideDeviceAuthSyncUseCase(userRepository, deviceRepository, authRepository);
    h.a.b.e(userImageFacade);
    return userImageFacade;
  }
}
