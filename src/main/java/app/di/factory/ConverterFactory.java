package app.di.factory;

import app.data.repository.UserRepository;
import onboarding.facade.UserFacade;

/**
 * Supplies onboarding's UserFacade from AppModule.provideUserSubscriptionUseCase. Its only input,
 * the UserRepository, is fetched on every get().
 */
public final class ConverterFactory implements j.a.a {
  private final AppModule module;

  private final j.a.a<UserRepository> dataProvider;

  public ConverterFactory(AppModule module, j.a.a<UserRepository> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  @Override
  public UserFacade get() {
    return provideInstance(module, dataProvider.get());
  }

  public static ConverterFactory create(AppModule module, j.a.a<UserRepository> dataProvider) {
    return new ConverterFactory(module, dataProvider);
  }

  public static UserFacade provideInstance(AppModule module, UserRepository userRepository) {
    UserFacade userFacade = module.provideUserSubscriptionUseCase(userRepository);
    h.a.b.e(userFacade);
    return userFacade;
  }
}
