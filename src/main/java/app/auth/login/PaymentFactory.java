/*
 * Supplies AcceptTermsPresenter instances: get() resolves an OtpChallengeFacade from the injected
 * provider and hands it to create, which builds a new presenter on every call.
 */
package app.auth.login;

import app.auth.account.OtpChallengeFacade;
import javax.inject.Provider;

public final class PaymentFactory implements Provider<AcceptTermsPresenter> {

  private final Provider<OtpChallengeFacade> otpChallengeFacade;

  public PaymentFactory(final Provider<OtpChallengeFacade> otpChallengeFacadeProvider) {
    this.otpChallengeFacade = otpChallengeFacadeProvider;
  }

  public static PaymentFactory of(final Provider<OtpChallengeFacade> otpChallengeFacadeProvider) {
    return new PaymentFactory(otpChallengeFacadeProvider);
  }

  /**
   * Callable without a factory when a facade is already in hand.
   */
  public static AcceptTermsPresenter create(final OtpChallengeFacade otpChallengeFacade) {
    return new AcceptTermsPresenter(otpChallengeFacade);
  }

  @Override
  public AcceptTermsPresenter get() {
    return create(otpChallengeFacade.get());
  }
}
