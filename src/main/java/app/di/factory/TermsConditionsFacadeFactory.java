/*
 * Wraps UseCaseModule.provideTermsAcceptUseCase as a Provider of TermsConditionsFacade. get()
 * resolves the TermsRepository provider and the UserRepository provider and hands both to the
 * static provideAccountComponent. That method returns the module's object only after
 * Preconditions.checkNotNullFromProvides has accepted it. create is a static shorthand for the
 * constructor, so wiring code can build the factory without calling new.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.TermsRepository;
import app.data.repository.UserRepository;
import facade.TermsConditionsFacade;

/**
 * Each get() returns a new TermsConditionsFacade from provideTermsAcceptUseCase; no instance is
 * kept.
 */
public final class TermsConditionsFacadeFactory implements Provider<TermsConditionsFacade> {
  private final UseCaseModule module;

  /**
   * firstProvider must yield the terms repository and secondProvider the user repository, and
   * get() reads them in that order. Java generics are invariant, so passing a
   * Provider<UserRepository> in this slot, or the reverse, fails to compile.
   */
  private final Provider<TermsRepository> firstProvider;

  private final Provider<UserRepository> secondProvider;

  public TermsConditionsFacadeFactory(UseCaseModule module, Provider<TermsRepository> firstProvider,
      Provider<UserRepository> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static TermsConditionsFacadeFactory create(UseCaseModule module,
      Provider<TermsRepository> firstProvider, Provider<UserRepository> secondProvider) {
    return new TermsConditionsFacadeFactory(module, firstProvider, secondProvider);
  }

  /**
   * The terms repository comes first and the user repository second, matching the module method's
   * parameter order.
   */
  public static TermsConditionsFacade provideAccountComponent(UseCaseModule module,
      TermsRepository termsRepository, UserRepository userRepository) {
    TermsConditionsFacade termsConditionsFacade = module.provideTermsAcceptUseCase(termsRepository, userRepository);
    Preconditions.checkNotNullFromProvides(termsConditionsFacade);
    return termsConditionsFacade;
  }

  @Override
  public TermsConditionsFacade get() {
    return provideAccountComponent(module, firstProvider.get(), secondProvider.get());
  }
}
