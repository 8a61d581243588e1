/*
 * Supplies an app.billing.api.LocalisedStringRepository that UseCaseModule.providePackageUseCase
 * builds from a PackagesRepository and a UserRepository, each drawn from its provider on every
 * get().
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.billing.api.LocalisedStringRepository;
import app.data.repository.PackagesRepository;
import app.data.repository.UserRepository;
import javax.inject.Provider;

public final class LocalisedStringRepositoryFactory implements Provider<LocalisedStringRepository> {
  private final UseCaseModule module;

  /**
   * The PackagesRepository provider comes first because providePackageUseCase takes the
   * PackagesRepository before the UserRepository.
   */
  private final Provider<PackagesRepository> dependencyProvider1;

  private final Provider<UserRepository> dependencyProvider2;

  public LocalisedStringRepositoryFactory(UseCaseModule module, Provider<PackagesRepository> dependencyProvider1,
      Provider<UserRepository> dependencyProvider2) {
    this.module = module;

    this.dependencyProvider1 = dependencyProvider1;

    this.dependencyProvider2 = dependencyProvider2;
  }

  public static LocalisedStringRepositoryFactory create(UseCaseModule module,
      Provider<PackagesRepository> dependencyProvider1, Provider<UserRepository> dependencyProvider2) {
    return new LocalisedStringRepositoryFactory(module, dependencyProvider1, dependencyProvider2);
  }

  /**
   * Nothing is cached: each call runs the module method again, and checkNotNullFromProvides turns
   * a null result into a NullPointerException.
   */
  public static LocalisedStringRepository provideConfig(UseCaseModule instance, PackagesRepository p2, UserRepository p3) {
    LocalisedStringRepository provided = instance.providePackageUseCase(p2, p3);
    Preconditions.checkNotNullFromProvides(provided);
    return provided;
  }

  @Override
  public LocalisedStringRepository get() {
    // Both providers are queried on every call, the PackagesRepository first.
    return provideConfig(module, dependencyProvider1.get(), dependencyProvider2.get());
  }
}
