/*
 * Supplies ResetPasswordPresenter, whose only dependency here is a ResendOtpFacade. get() resolves
 * the stored provider on each call and create builds a new presenter from the facade it returns.
 */
package app.auth.login;

import app.auth.account.ResendOtpFacade;
import javax.inject.Provider;

public final class ResetPasswordPresenterFactory implements Provider<ResetPasswordPresenter> {

  private final Provider<ResendOtpFacade> resendOtpFacade;

  public ResetPasswordPresenterFactory(final Provider<ResendOtpFacade> resendOtpFacadeProvider) {
    this.resendOtpFacade = resendOtpFacadeProvider;
  }

  public static ResetPasswordPresenterFactory of(final Provider<ResendOtpFacade> resendOtpFacadeProvider) {
    return new ResetPasswordPresenterFactory(resendOtpFacadeProvider);
  }

  /**
   * Accepts the facade directly, bypassing the provider.
   */
  public static ResetPasswordPresenter create(final ResendOtpFacade resendOtpFacade) {
    return new ResetPasswordPresenter(resendOtpFacade);
  }

  @Override
  public ResetPasswordPresenter get() {
    return create(resendOtpFacade.get());
  }
}
