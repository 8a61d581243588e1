/*
 * Turns a UserRepository into a PollingRepository through UseCaseModule.provideUserRoleUseCase.
 * get() resolves the repository and delegates to the static provideProfileRepository, which also
 * serves callers that already have a repository.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.billing.api.PollingRepository;
import app.data.repository.UserRepository;
import javax.inject.Provider;

/**
 * Supplies PollingRepository through AppModule.provideUserRoleUseCase. The single UserRepository
 * provider is queried anew on every get(), and no instance is cached here.
 */
public final class PollingRepositoryFactory implements Provider<PollingRepository> {
  private final UseCaseModule module;

  private final Provider<UserRepository> dataProvider;

  public PollingRepositoryFactory(UseCaseModule module, Provider<UserRepository> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  public static PollingRepositoryFactory create(UseCaseModule module,
      Provider<UserRepository> dataProvider) {
    return new PollingRepositoryFactory(module, dataProvider);
  }

  public static PollingRepository provideProfileRepository(UseCaseModule module, UserRepository data) {
    PollingRepository instance = module.provideUserRoleUseCase(data);
    // If the module returns null, this throws NullPointerException, so no null repository reaches
    // the caller.
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public PollingRepository get() {
    return provideProfileRepository(module, dataProvider.get());
  }
}
