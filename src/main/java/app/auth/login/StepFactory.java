/*
 * Supplies OtpPresenter instances: each get() call fetches an OtpFacade from the stored provider
 * and passes it to create, which builds a new presenter.
 */
package app.auth.login;

import app.auth.account.OtpFacade;
import javax.inject.Provider;

public final class StepFactory implements Provider<OtpPresenter> {

  private final Provider<OtpFacade> otpFacade;

  public StepFactory(final Provider<OtpFacade> otpFacadeProvider) {
    this.otpFacade = otpFacadeProvider;
  }

  public static StepFactory of(final Provider<OtpFacade> otpFacadeProvider) {
    return new StepFactory(otpFacadeProvider);
  }

  /**
   * Usable without a factory instance once the facade is resolved.
   */
  public static OtpPresenter create(final OtpFacade otpFacade) {
    return new OtpPresenter(otpFacade);
  }

  @Override
  public OtpPresenter get() {
    return create(otpFacade.get());
  }
}
