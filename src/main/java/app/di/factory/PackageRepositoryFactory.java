/*
 * Builds an app.billing.api.PackageRepository by resolving six stored providers and passing the
 * values, through the static provideInstance, to UseCaseModule.provideTagPackageUseCase. get()
 * reads the providers in declaration order, PackagesRepository first and AppConfig last. Nothing
 * but the providers is stored, so every call rebuilds through the module. provideInstance rejects
 * a null module result before returning it.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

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
public final class PackageRepositoryFactory implements Provider<PackageRepository> {
  private final UseCaseModule module;

  /**
   * The provider field names (config, session, data, context, presenter) do not describe their
   * types, so wire by each Provider's type parameter instead.
   */
  private final Provider<PackagesRepository> configProvider;

  private final Provider<DeviceRepository> sessionProvider;

  private final Provider<UserRepository> dataProvider;

  private final Provider<AuthRepository> contextProvider;

  private final Provider<TermsRepository> presenterProvider;

  private final Provider<AppConfig> applicationProvider;

  public PackageRepositoryFactory(UseCaseModule module, Provider<PackagesRepository> configProvider,
      Provider<DeviceRepository> sessionProvider, Provider<UserRepository> dataProvider,
      Provider<AuthRepository> contextProvider, Provider<TermsRepository> presenterProvider,
      Provider<AppConfig> applicationProvider) {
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
    // The argument order must match provideInstance's parameter list; all six types differ, so a
    // mismatch is a compile error rather than a swapped dependency.
    return provideInstance(module, configProvider.get(), sessionProvider.get(), dataProvider.get(), contextProvider.get(), presenterProvider.get(), applicationProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same seven arguments in the same order.
   */
  public static PackageRepositoryFactory create(UseCaseModule module, Provider<PackagesRepository> configProvider,
      Provider<DeviceRepository> sessionProvider, Provider<UserRepository> dataProvider,
      Provider<AuthRepository> contextProvider, Provider<TermsRepository> presenterProvider,
      Provider<AppConfig> applicationProvider) {
    return new PackageRepositoryFactory(module, configProvider, sessionProvider, dataProvider, contextProvider, presenterProvider, applicationProvider);
  }

  /**
   * packages is the PackagesRepository input, while the return value is the PackageRepository
   * output.
   */
  public static PackageRepository provideInstance(UseCaseModule module, PackagesRepository packages,
      DeviceRepository device, UserRepository user, AuthRepository authRepository,
      TermsRepository termsRepository, AppConfig appConfig) {
    PackageRepository packageRepository = module.provideTagPackageUseCase(packages, device, user, authRepository, termsRepository, appConfig);
    // A null module result throws here, so neither this method nor get() returns null.
    Preconditions.checkNotNullFromProvides(packageRepository);
    return packageRepository;
  }
}
