/*
 * Builds SignupPresenter instances for injection: get() takes the facade from the stored provider
 * and passes it to the static create, which calls the presenter constructor directly.
 */
package app.auth.login;

import app.auth.account.SignupFacade;
import javax.inject.Provider;

/**
 * Supplies SignupPresenter over SignupFacade, creating a new presenter and resolving the facade on
 * each get().
 */
public final class SignupPresenterFactory implements Provider<SignupPresenter> {

  private final Provider<SignupFacade> signupFacade;

  public SignupPresenterFactory(final Provider<SignupFacade> signupFacadeProvider) {
    this.signupFacade = signupFacadeProvider;
  }

  public static SignupPresenterFactory of(final Provider<SignupFacade> signupFacadeProvider) {
    return new SignupPresenterFactory(signupFacadeProvider);
  }

  /**
   * Callers already holding a facade can use this without any provider.
   */
  public static SignupPresenter create(final SignupFacade signupFacade) {
    return new SignupPresenter(signupFacade);
  }

  @Override
  public SignupPresenter get() {
    return create(signupFacade.get());
  }
}
