/*
 * Builds a PasswordResetFacade by handing an AuthService, a UserRepository and an AppConfig to
 * UseCaseModule.provideAuthTpUseCase. Callers either hold the factory as a Provider and call
 * get(), which pulls each input from its provider, or call provideInstance directly with values
 * they already have. Both paths end in the same module call and null check. Nothing is cached
 * here, so any scoping lives in the providers or the module.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import com.galraro.application.config.AppConfig;
import app.auth.account.PasswordResetFacade;
import app.data.repository.AuthService;
import app.data.repository.UserRepository;

/**
 * Supplies the PasswordResetFacade through AppModule.provideAuthTpUseCase. sessionProvider yields
 * the AuthService, dataProvider the UserRepository and applicationProvider the AppConfig, passed
 * in that order.
 */
public final class PasswordResetFacadeFactory implements Provider<PasswordResetFacade> {
  /**
   * The module every facade comes from; it is fixed at construction and shared by all get() calls.
   */
  private final UseCaseModule module;

  private final Provider<AuthService> sessionProvider;

  private final Provider<UserRepository> dataProvider;

  private final Provider<AppConfig> applicationProvider;

  public PasswordResetFacadeFactory(UseCaseModule module, Provider<AuthService> sessionProvider,
      Provider<UserRepository> dataProvider, Provider<AppConfig> applicationProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.dataProvider = dataProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Each call resolves all three inputs and calls the module again.
   */
  @Override
  public PasswordResetFacade get() {
    return provideInstance(module, sessionProvider.get(), dataProvider.get(), applicationProvider.get());
  }

  public static PasswordResetFacadeFactory create(UseCaseModule module, Provider<AuthService> sessionProvider,
      Provider<UserRepository> dataProvider, Provider<AppConfig> applicationProvider) {
    return new PasswordResetFacadeFactory(module, sessionProvider, dataProvider, applicationProvider);
  }

  public static PasswordResetFacade provideInstance(UseCaseModule module, AuthService authService,
      UserRepository userRepository, AppConfig appConfig) {
    // The values go in the same order as the provider fields, and the three types differ, so a
    // swap would not compile.
    PasswordResetFacade passwordResetFacade = module.provideAuthTpUseCase(authService, userRepository, appConfig);
    // Dagger's check throws NullPointerException if the module returned null, so callers never
    // receive a null facade.
    Preconditions.checkNotNullFromProvides(passwordResetFacade);
    return passwordResetFacade;
  }
}
