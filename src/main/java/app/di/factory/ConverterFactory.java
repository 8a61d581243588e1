/*
 * Produces a UserFacade from UseCaseModule.provideUserSubscriptionUseCase using one
 * UserRepository, which is resolved from its provider on every get() rather than once at
 * construction.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.UserRepository;
import onboarding.facade.UserFacade;

public final class ConverterFactory implements Provider<UserFacade> {
  private final UseCaseModule module;

  private final Provider<UserRepository> dataProvider;

  public ConverterFactory(UseCaseModule module, Provider<UserRepository> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  @Override
  public UserFacade get() {
    // The repository provider is asked here, not in the constructor, so it is asked again for each
    // facade built.
    return provideInstance(module, dataProvider.get());
  }

  public static ConverterFactory create(UseCaseModule module, Provider<UserRepository> dataProvider) {
    return new ConverterFactory(module, dataProvider);
  }

  public static UserFacade provideInstance(UseCaseModule module, UserRepository userRepository) {
    UserFacade userFacade = module.provideUserSubscriptionUseCase(userRepository);
    Preconditions.checkNotNullFromProvides(userFacade);
    return userFacade;
  }
}
