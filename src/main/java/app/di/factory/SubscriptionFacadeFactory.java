/*
 * Supplies a facade.SubscriptionFacade by calling UseCaseModule.provideDeviceAuthUseCase with a
 * UserRepository, DeviceRepository, AuthRepository and AppConfig, each fetched from its provider
 * on every get(). The module's result goes through a non-null check and is returned, and nothing
 * is cached.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.UserRepository;
import facade.SubscriptionFacade;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;

/**
 * The facade.SubscriptionFacade import decides the bound type; CacheFactory supplies
 * app.billing.api.SubscriptionFacade, which is in a different package.
 */
public final class SubscriptionFacadeFactory implements Provider<SubscriptionFacade> {
  private final UseCaseModule module;

  private final Provider<UserRepository> dependencyProvider1;

  private final Provider<DeviceRepository> dependencyProvider2;

  private final Provider<AuthRepository> dependencyProvider3;

  private final Provider<AppConfig> dependencyProvider4;

  public SubscriptionFacadeFactory(UseCaseModule module, Provider<UserRepository> dependencyProvider1,
      Provider<DeviceRepository> dependencyProvider2, Provider<AuthRepository> dependencyProvider3,
      Provider<AppConfig> dependencyProvider4) {
    this.module = module;

    this.dependencyProvider1 = dependencyProvider1;

    this.dependencyProvider2 = dependencyProvider2;

    this.dependencyProvider3 = dependencyProvider3;

    this.dependencyProvider4 = dependencyProvider4;
  }

  public static SubscriptionFacadeFactory create(UseCaseModule module,
      Provider<UserRepository> dependencyProvider1, Provider<DeviceRepository> dependencyProvider2,
      Provider<AuthRepository> dependencyProvider3,
      Provider<AppConfig> dependencyProvider4) {
    return new SubscriptionFacadeFactory(module, dependencyProvider1, dependencyProvider2, dependencyProvider3, dependencyProvider4);
  }

  /**
   * The arguments go to provideDeviceAuthUseCase in the order received, and a null return makes
   * checkNotNullFromProvides throw a NullPointerException.
   */
  public static SubscriptionFacade provideStore(UseCaseModule instance, UserRepository p2,
      DeviceRepository p3, AuthRepository p4, AppConfig p5) {
    SubscriptionFacade provided = instance.provideDeviceAuthUseCase(p2, p3, p4, p5);
    Preconditions.checkNotNullFromProvides(provided);
    return provided;
  }

  @Override
  public SubscriptionFacade get() {
    // The four providers are read left to right, the UserRepository first and the AppConfig last.
    return provideStore(module, dependencyProvider1.get(), dependencyProvider2.get(), dependencyProvider3.get(), dependencyProvider4.get());
  }
}
