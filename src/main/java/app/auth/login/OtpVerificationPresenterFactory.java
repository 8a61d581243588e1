/*
 * The facade provider is captured once at construction and resolved only in get(). of builds the
 * factory and create builds the presenter, so either step can be done on its own when the caller
 * already has a provider or a facade.
 */
package app.auth.login;

import app.auth.account.OtpVerificationFacade;
import javax.inject.Provider;

/**
 * Supplies OtpVerificationPresenter over OtpVerificationFacade; each get() constructs a new presenter.
 */
public final class OtpVerificationPresenterFactory implements Provider<OtpVerificationPresenter> {

  private final Provider<OtpVerificationFacade> otpVerificationFacade;

  public OtpVerificationPresenterFactory(final Provider<OtpVerificationFacade> otpVerificationFacadeProvider) {
    this.otpVerificationFacade = otpVerificationFacadeProvider;
  }

  public static OtpVerificationPresenterFactory of(final Provider<OtpVerificationFacade> otpVerificationFacadeProvider) {
    return new OtpVerificationPresenterFactory(otpVerificationFacadeProvider);
  }

  /**
   * Takes a resolved facade, not a provider, so the stored provider plays no part here.
   */
  public static OtpVerificationPresenter create(final OtpVerificationFacade otpVerificationFacade) {
    return new OtpVerificationPresenter(otpVerificationFacade);
  }

  @Override
  public OtpVerificationPresenter get() {
    return create(otpVerificationFacade.get());
  }
}
