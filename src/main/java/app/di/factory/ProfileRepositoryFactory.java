package app.di.factory;

import app.billing.api.PollingRepository;
import app.data.repository.UserRepository;
import javax.inject.Provider;

/**
 * Supplies PollingRepository through AppModule.provideUserRoleUseCase. The single UserRepository
 * provider is queried anew on every get(), and no instance is cached here.
 */
public final class ProfileRepositoryFactory implements Provider<PollingRepository> {
  private final AppModule module;

  private final Provider<UserRepository> dataProvider;

  public ProfileRepositoryFactory(AppModule module, Provider<UserRepository> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  public static ProfileRepositoryFactory create(AppModule module,
      Provider<UserRepository> dataProvider) {
    return new ProfileRepositoryFactory(module, dataProvider);
  }

  public static PollingRepository provideProfileRepository(AppModule module, UserRepository data) {
    PollingRepository instance = module.provideUserRoleUseCase(data);
    h.a.b.e(instance);
    return instance;
  }

  @Override
  public PollingRepository get() {
    return provideProfileRepository(module, dataProvider.get());
  }
}
