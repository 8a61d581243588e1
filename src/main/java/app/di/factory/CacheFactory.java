/*
 * Supplies the app.billing.api.SubscriptionFacade binding by fetching a UserRepository,
 * DeviceRepository, AuthRepository and FavouriteStore and passing them, in that order, to
 * UseCaseModule.provideDeviceSubscriptionUseCase. Nothing is cached, so every get() returns
 * whatever that module method yields for newly fetched dependencies, after a non-null check.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.billing.api.SubscriptionFacade;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.FavouriteStore;
import app.data.repository.UserRepository;
import javax.inject.Provider;

/**
 * Supplies an app.billing.api.SubscriptionFacade from AppModule.provideDeviceSubscriptionUseCase.
 * SubscriptionFacadeFactory returns app.subscription.facade.SubscriptionFacade, which is a separate type, so
 * the import decides which binding this is.
 */
public final class CacheFactory implements Provider<SubscriptionFacade> {
  /**
   * The module instance is fixed at construction and shared by every get() call; only the
   * dependencies are fetched again on each call.
   */
  private final UseCaseModule module;

  private final Provider<UserRepository> dependencyProvider1;

  private final Provider<DeviceRepository> dependencyProvider2;

  private final Provider<AuthRepository> dependencyProvider3;

  private final Provider<FavouriteStore> dependencyProvider4;

  public CacheFactory(UseCaseModule module, Provider<UserRepository> dependencyProvider1,
      Provider<DeviceRepository> dependencyProvider2, Provider<AuthRepository> dependencyProvider3,
      Provider<FavouriteStore> dependencyProvider4) {
    this.module = module;

    this.dependencyProvider1 = dependencyProvider1;

    this.dependencyProvider2 = dependencyProvider2;

    this.dependencyProvider3 = dependencyProvider3;

    this.dependencyProvider4 = dependencyProvider4;
  }

  public static CacheFactory create(UseCaseModule module,
      Provider<UserRepository> dependencyProvider1, Provider<DeviceRepository> dependencyProvider2,
      Provider<AuthRepository> dependencyProvider3, Provider<FavouriteStore> dependencyProvider4) {
    return new CacheFactory(module, dependencyProvider1, dependencyProvider2, dependencyProvider3, dependencyProvider4);
  }

  /**
   * The four arguments pass straight through in the order given, which matches the module method's
   * parameter list; a null return makes checkNotNullFromProvides throw a NullPointerException.
   */
  public static SubscriptionFacade provideCache(UseCaseModule instance, UserRepository p2,
      DeviceRepository p3, AuthRepository p4, FavouriteStore p5) {
    SubscriptionFacade provided = instance.provideDeviceSubscriptionUseCase(p2, p3, p4, p5);
    Preconditions.checkNotNullFromProvides(provided);
    return provided;
  }

  @Override
  public SubscriptionFacade get() {
    // Each provider is queried once per call, in field order from one to four.
    return provideCache(module, dependencyProvider1.get(), dependencyProvider2.get(), dependencyProvider3.get(), dependencyProvider4.get());
  }
}
