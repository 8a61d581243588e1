/*
 * Supplies LoginPresenter. The stored LoginFacade provider is resolved on every get() and create
 * wraps the facade in a new presenter, so presenters are never reused across calls.
 */
package app.auth.login;

import app.auth.account.LoginFacade;
import javax.inject.Provider;

public final class LoginPresenterFactory implements Provider<LoginPresenter> {

  private final Provider<LoginFacade> loginFacade;

  public LoginPresenterFactory(final Provider<LoginFacade> loginFacadeProvider) {
    this.loginFacade = loginFacadeProvider;
  }

  public static LoginPresenterFactory of(final Provider<LoginFacade> loginFacadeProvider) {
    return new LoginPresenterFactory(loginFacadeProvider);
  }

  public static LoginPresenter create(final LoginFacade loginFacade) {
    return new LoginPresenter(loginFacade);
  }

  @Override
  public LoginPresenter get() {
    return create(loginFacade.get());
  }
}
