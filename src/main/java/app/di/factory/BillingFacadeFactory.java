/*
 * Supplies a BillingFacade that UseCaseModule.provideSubscriptionUseCase builds from a
 * UserRepository and a FavouriteStore. get() fetches both from their providers and passes them to
 * provideBillingAdapter, which throws if the module returns null.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.billing.api.BillingFacade;
import app.data.repository.FavouriteStore;
import app.data.repository.UserRepository;
import javax.inject.Provider;

public final class BillingFacadeFactory implements Provider<BillingFacade> {
  private final UseCaseModule module;

  /**
   * dataProvider yields the UserRepository and adapterProvider the FavouriteStore, in the order
   * provideSubscriptionUseCase takes them.
   */
  private final Provider<UserRepository> dataProvider;

  private final Provider<FavouriteStore> adapterProvider;

  public BillingFacadeFactory(UseCaseModule module, Provider<UserRepository> dataProvider,
      Provider<FavouriteStore> adapterProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.adapterProvider = adapterProvider;
  }

  public static BillingFacadeFactory create(UseCaseModule module,
      Provider<UserRepository> dataProvider, Provider<FavouriteStore> adapterProvider) {
    return new BillingFacadeFactory(module, dataProvider, adapterProvider);
  }

  public static BillingFacade provideBillingAdapter(UseCaseModule module, UserRepository data,
      FavouriteStore adapter) {
    BillingFacade instance = module.provideSubscriptionUseCase(data, adapter);
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public BillingFacade get() {
    // Nothing is cached, so every call rebuilds the facade through the module.
    return provideBillingAdapter(module, dataProvider.get(), adapterProvider.get());
  }
}
