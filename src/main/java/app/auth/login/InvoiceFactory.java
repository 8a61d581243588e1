package app.auth.login;

import app.auth.account.SignupFacade;
import javax.inject.Provider;

/**
 * Supplies OtpPresenter4 over SignupFacade, creating a new presenter and resolving the facade on
 * each get().
 */
public final class InvoiceFactory implements Provider<OtpPresenter4> {

  private final Provider<SignupFacade> signupFacade;

  public InvoiceFactory(final Provider<SignupFacade> signupFacadeProvider) {
    this.signupFacade = signupFacadeProvider;
  }

  public static InvoiceFactory of(final Provider<SignupFacade> signupFacadeProvider) {
    return new InvoiceFactory(signupFacadeProvider);
  }

  public static OtpPresenter4 create(final SignupFacade signupFacade) {
    return new OtpPresenter4(signupFacade);
  }

  @Override
  public OtpPresenter4 get() {
    return create(signupFacade.get());
  }
}
