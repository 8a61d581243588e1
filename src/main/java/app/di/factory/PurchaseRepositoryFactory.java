/*
 * Exposes a use-case module method as a Provider of PurchaseRepository. get() resolves a
 * UserRepository, a DeviceRepository and a PackagesRepository, in that order, and passes them to
 * the static provideInstance. That method asks UseCaseModule.provideDevicePackageUseCase for the
 * result and rejects null.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.billing.api.PurchaseRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.PackagesRepository;
import app.data.repository.UserRepository;

/**
 * Supplies the app.billing.api.PurchaseRepository via AppModule.provideDevicePackageUseCase.
 * listenerProvider yields the PackagesRepository, the third argument, after the user and device
 * repositories.
 */
public final class PurchaseRepositoryFactory implements Provider<PurchaseRepository> {
  private final UseCaseModule module;

  private final Provider<UserRepository> dataProvider;

  /**
   * Supplies the DeviceRepository, which is passed second, after the user repository.
   */
  private final Provider<DeviceRepository> clientProvider;

  private final Provider<PackagesRepository> listenerProvider;

  public PurchaseRepositoryFactory(UseCaseModule module, Provider<UserRepository> dataProvider,
      Provider<DeviceRepository> clientProvider, Provider<PackagesRepository> listenerProvider) {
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
    // Arguments are evaluated left to right, so if one provider throws, the later providers are
    // not called and the module is never reached.
    return provideInstance(module, dataProvider.get(), clientProvider.get(), listenerProvider.get());
  }

  /**
   * Static alias for the constructor; no argument is checked here.
   */
  public static PurchaseRepositoryFactory create(UseCaseModule module, Provider<UserRepository> dataProvider,
      Provider<DeviceRepository> clientProvider, Provider<PackagesRepository> listenerProvider) {
    return new PurchaseRepositoryFactory(module, dataProvider, clientProvider, listenerProvider);
  }

  public static PurchaseRepository provideInstance(UseCaseModule module, UserRepository userRepository,
      DeviceRepository deviceRepository, PackagesRepository packagesRepository) {
    // The three repositories are forwarded unchanged and in the same order as this method's
    // parameters.
    PurchaseRepository purchaseRepository = module.provideDevicePackageUseCase(userRepository, deviceRepository, packagesRepository);
    // Throws NullPointerException when the module returns null, so callers never receive a null
    // repository.
    Preconditions.checkNotNullFromProvides(purchaseRepository);
    return purchaseRepository;
  }
}
