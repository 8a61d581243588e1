package app.di.factory;

import com.galraro.application.config.AppConfig;
import app.billing.api.PackageRepository;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.PackagesRepository;
import app.data.repository.TermsRepository;
import app.data.repository.UserRepository;

/**
 * Supplies the app.billing.api.PackageRepository via AppModule.provideTagPackageUseCase. It is a
 * different type from the PackagesRepository taken as input through configProvider; the two names
 * differ by one letter.
 */
public final class StoreFactory2 implements j.a.a {
  private final AppModule module;

  private final j.a.a<PackagesRepository> configProvider;

  private final j.a.a<DeviceRepository> sessionProvider;

  private final j.a.a<UserRepository> dataProvider;

  private final j.a.a<AuthRepository> contextProvider;

  private final j.a.a<TermsRepository> presenterProvider;

  private final j.a.a<AppConfig> applicationProvider;

  public StoreFactory2(AppModule module, j.a.a<PackagesRepository> configProvider,
      j.a.a<DeviceRepository> sessionProvider, j.a.a<UserRepository> dataProvider,
      j.a.a<AuthRepository> contextProvider, j.a.a<TermsRepository> presenterProvider,
      j.a.a<AppConfig> applicationProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
    this.dataProvider = dataProvider;
    this.contextProvider = contextProvider;
    this.presenterProvider = presenterProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Every call resolves all six inputs and calls the module again.
   */
  @Override
  public PackageRepository get() {
    return provideInstance(module, configProvider.get(), sessionProvider.get(), dataProvider.get(), contextProvider.get(), presenterProvider.get(), applicationProvider.get());
  }

  public static StoreFactory2 create(AppModule module, j.a.a<PackagesRepository> configProvider,
      j.a.a<DeviceRepository> sessionProvider, j.a.a<UserRepository> dataProvider,
      j.a.a<AuthRepository> contextProvider, j.a.a<TermsRepository> presenterProvider,
      j.a.a<AppConfig> applicationProvider) {
    return new StoreFactory2(module, configProvider, sessionProvider, dataProvider, contextProvider, presenterProvider, applicationProvider);
  }

  /**
   * packages is the PackagesRepository input, while the return value is the PackageRepository
   * output.
   */
  public static PackageRepository provideInstance(AppModule module, PackagesRepository packages,
      DeviceRepository device, UserRepository user, AuthRepository authRepository,
      TermsRepository termsRepository, AppConfig appConfig) {
    PackageRepository packageRepository = module.provideTagPackageUseCase(packages, device, user, authRepository, termsRepository, appConfig);
    h.a.b.e(packageRepository);
    return packageRepository;
  }
}
