/*
 * Supplies an OtpChallengeFacade by passing one UserRepository, fetched from its provider when
 * get() runs, to UseCaseModule.provideUserOnlyUseCase.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.UserRepository;
import app.auth.account.OtpChallengeFacade;

public final class ProfileFactory implements Provider<OtpChallengeFacade> {
  private final UseCaseModule module;

  private final Provider<UserRepository> provider;

  public ProfileFactory(UseCaseModule module, Provider<UserRepository> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ProfileFactory create(UseCaseModule module, Provider<UserRepository> provider) {
    return new ProfileFactory(module, provider);
  }

  public static OtpChallengeFacade provideProfile(UseCaseModule module, UserRepository userRepository) {
    OtpChallengeFacade otpChallengeFacade = module.provideUserOnlyUseCase(userRepository);
    // A null from the module method ends here with NullPointerException instead of being injected.
    Preconditions.checkNotNullFromProvides(otpChallengeFacade);
    return otpChallengeFacade;
  }

  @Override
  public OtpChallengeFacade get() {
    // Fetches the repository anew on each call and runs the module method again.
    return provideProfile(module, provider.get());
  }
}
