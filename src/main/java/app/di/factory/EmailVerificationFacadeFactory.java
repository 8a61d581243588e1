/*
 * Supplies an EmailVerificationFacade that UseCaseModule.provideTpAuthUseCase builds from an
 * AuthService and a UserRepository. get() resolves dependencyProvider1 and then
 * dependencyProvider2 and passes both to provideCredential, which rejects a null module result.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.auth.account.EmailVerificationFacade;
import app.data.repository.AuthService;
import app.data.repository.UserRepository;
import javax.inject.Provider;

public final class EmailVerificationFacadeFactory implements Provider<EmailVerificationFacade> {
  private final UseCaseModule module;

  /**
   * Yields the AuthService, which is the first argument to provideTpAuthUseCase.
   */
  private final Provider<AuthService> dependencyProvider1;

  /**
   * Yields the UserRepository, which is the second argument.
   */
  private final Provider<UserRepository> dependencyProvider2;

  public EmailVerificationFacadeFactory(UseCaseModule module, Provider<AuthService> dependencyProvider1,
      Provider<UserRepository> dependencyProvider2) {
    this.module = module;

    this.dependencyProvider1 = dependencyProvider1;

    this.dependencyProvider2 = dependencyProvider2;
  }

  public static EmailVerificationFacadeFactory create(UseCaseModule module,
      Provider<AuthService> dependencyProvider1, Provider<UserRepository> dependencyProvider2) {
    return new EmailVerificationFacadeFactory(module, dependencyProvider1, dependencyProvider2);
  }

  public static EmailVerificationFacade provideCredential(UseCaseModule instance, AuthService p2, UserRepository p3) {
    EmailVerificationFacade provided = instance.provideTpAuthUseCase(p2, p3);
    Preconditions.checkNotNullFromProvides(provided);
    return provided;
  }

  @Override
  public EmailVerificationFacade get() {
    // No facade is cached here, so every call rebuilds one through the module.
    return provideCredential(module, dependencyProvider1.get(), dependencyProvider2.get());
  }
}
