package app.auth.login;

import app.auth.account.PasswordResetFacade;
import javax.inject.Provider;

/**
 * Supplies OtpPresenter2 backed by PasswordResetFacade, with a new presenter per get().
 */
public final class SummaryFactory implements Provider<OtpPresenter2> {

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
  public static OtpPresenter2 create(final PasswordResetFacade passwordResetFacade) {
    return new OtpPresenter2(passwordResetFacade);
  }

  @Override
  public OtpPresenter2 get() {
    return create(passwordResetFacade.get());
  }
}
