/*
 * Keeps the PasswordResetFacade provider unresolved until get(), which asks it for a facade and
 * hands that to create. of and create are static counterparts of the constructor and get(), for
 * callers holding a provider or an instance.
 */
package app.auth.login;

import app.auth.account.PasswordResetFacade;
import javax.inject.Provider;

/**
 * Supplies PasswordResetPresenter backed by PasswordResetFacade, with a new presenter per get().
 */
public final class PasswordResetPresenterFactory implements Provider<PasswordResetPresenter> {

  /**
   * Resolved once for each get() call.
   */
  private final Provider<PasswordResetFacade> passwordResetFacade;

  public PasswordResetPresenterFactory(final Provider<PasswordResetFacade> passwordResetFacadeProvider) {
    this.passwordResetFacade = passwordResetFacadeProvider;
  }

  public static PasswordResetPresenterFactory of(final Provider<PasswordResetFacade> passwordResetFacadeProvider) {
    return new PasswordResetPresenterFactory(passwordResetFacadeProvider);
  }

  public static PasswordResetPresenter create(final PasswordResetFacade passwordResetFacade) {
    return new PasswordResetPresenter(passwordResetFacade);
  }

  @Override
  public PasswordResetPresenter get() {
    return create(passwordResetFacade.get());
  }
}
