package app.di.factory;

import app.data.repository.TermsRepository;
import app.data.repository.UserRepository;
import facade.TermsConditionsFacade;

/**
 * Each get() returns a new TermsConditionsFacade from provideTermsAcceptUseCase; no instance is
 * kept.
 */
public final class AccountComponentFactory implements j.a.a<TermsConditionsFacade> {
  private final AppModule module;

  private final j.a.a<TermsRepository> firstProvider;

  private final j.a.a<UserRepository> secondProvider;

  public AccountComponentFactory(AppModule module, j.a.a<TermsRepository> firstProvider,
      j.a.a<UserRepository> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static AccountComponentFactory create(AppModule module,
      j.a.a<TermsRepository> firstProvider, j.a.a<UserRepository> secondProvider) {
    return new AccountComponentFactory(module, firstProvider, secondProvider);
  }

  /**
   * The terms repository comes first and the user repository second, matching the module method's
   * parameter order.
   */
  public static TermsConditionsFacade provideAccountComponent(AppModule module,
      TermsRepository termsRepository, UserRepository userRepository) {
    TermsConditionsFacade termsConditionsFacade = module.provideTermsAcceptUseCase(termsRepository, userRepository);
    h.a.b.e(termsConditionsFacade);
    return termsConditionsFacade;
  }

  @Override
  public TermsConditionsFacade get() {
    return provideAccountComponent(module, firstProvider.get(), secondProvider.get());
  }
}
