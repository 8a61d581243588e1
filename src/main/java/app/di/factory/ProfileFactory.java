package app.di.factory;

import app.data.repository.UserRepository;
import app.auth.account.OtpChallengeFacade;

/**
 * Each get() returns a new OtpChallengeFacade from provideUserOnlyUseCase, which needs only the
 * user repository.
 */
public final class ProfileFactory implements j.a.a<OtpChallengeFacade> {
  private final AppModule module;

  private final j.a.a<UserRepository> provider;

  public ProfileFactory(AppModule module, j.a.a<UserRepository> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ProfileFactory create(AppModule module, j.a.a<UserRepository> provider) {
    return new ProfileFactory(module, provider);
  }

  public static OtpChallengeFacade provideProfile(AppModule module, UserRepository userRepository) {
    OtpChallengeFacade otpChallengeFacade = module.provideUserOnlyUseCase(userRepository);
    h.a.b.e(otpChallengeFacade);
    return otpChallengeFacade;
  }

  @Override
  public OtpChallengeFacade get() {
    return provideProfile(module, provider.get());
  }
}
