package app.auth.login;

import app.auth.account.PasswordResetFacade;
import javax.inject.Provider;

/**
 * Supplies PasswordResetPresenter backed by PasswordResetFacade, with a new presenter per get().
 */
public final class SummaryFactory implements Provider<PasswordResetPresenter> {

  private final Provider<PasswordResetFacade> passwordResetFacade;

  public SummaryFactory(final Provider<PasswordResetFacade> passwordResetFacadeProvider) {
    this.passwordResetFacade = passwordResetFacadeProvider;
  }

  public static SummaryFactory of(final Provider<PasswordResetFacade> passwordResetFacadeProvider) {
    return new SummaryFactory(passwordResetFacadeProvider);
  }

  /**
   * The static form lets callers pass a facade directly, without a provider.
   */
  public static PasswordResetPresenter create(final PasswordResetFacade passwordResetFacade) {
    return new PasswordResetPresenter(passwordResetFacade);
  }

  @Override
  public PasswordResetPresenter get() {
    return create(passwordResetFacade.get());
  }
}
