package app.di.factory;

import app.billing.api.PurchaseRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.PackagesRepository;
import app.data.repository.UserRepository;

/**
 * Supplies the app.billing.api.PurchaseRepository via AppModule.provideDevicePackageUseCase.
 * listenerProvider yields the PackagesRepository, the third argument, after the user and device
 * repositories.
 */
public final class ProviderFactory2 implements j.a.a {
  private final AppModule module;

  private final j.a.a<UserRepository> dataProvider;

  private final j.a.a<DeviceRepository> clientProvider;

  private final j.a.a<PackagesRepository> listenerProvider;

  public ProviderFactory2(AppModule module, j.a.a<UserRepository> dataProvider,
      j.a.a<DeviceRepository> clientProvider, j.a.a<PackagesRepository> listenerProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.clientProvider = clientProvider;
    this.listenerProvider = listenerProvider;
  }

  /**
   * Fetches all three inputs per call and asks the module again; nothing is kept.
   */
  @Override
  public PurchaseRepository get() {
    return provideInstance(module, dataProvider.get(), clientProvider.get(), listenerProvider.get());
  }

  public static ProviderFactory2 create(AppModule module, j.a.a<UserRepository> dataProvider,
      j.a.a<DeviceRepository> clientProvider, j.a.a<PackagesRepository> listenerProvider) {
    return new ProviderFactory2(module, dataProvider, clientProvider, listenerProvider);
  }

  public static PurchaseRepository provideInstance(AppModule module, UserRepository userRepository,
      DeviceRepository deviceRepository, PackagesRepository packagesRepository) {
    PurchaseRepository purchaseRepository = module.provideDevicePackageUseCase(userRepository, deviceRepository, packagesRepository);
    h.a.b.e(purchaseRepository);
    return purchaseRepository;
  }
}
