package app.auth.login;

import app.auth.account.OtpVerificationFacade;
import javax.inject.Provider;

/**
 * Supplies OtpPresenter3 over OtpVerificationFacade; each get() constructs a new presenter.
 */
public final class ShippingFactory implements Provider<OtpPresenter3> {

  private final Provider<OtpVerificationFacade> otpVerificationFacade;

  public ShippingFactory(final Provider<OtpVerificationFacade> otpVerificationFacadeProvider) {
    this.otpVerificationFacade = otpVerificationFacadeProvider;
  }

  public static ShippingFactory of(final Provider<OtpVerificationFacade> otpVerificationFacadeProvider) {
    return new ShippingFactory(otpVerificationFacadeProvider);
  }

  public static OtpPresenter3 create(final OtpVerificationFacade otpVerificationFacade) {
    return new OtpPresenter3(otpVerificationFacade);
  }

  @Override
  public OtpPresenter3 get() {
    // The facade is looked up at call time rather than stored at construction.
    return create(otpVerificationFacade.get());
  }
}
