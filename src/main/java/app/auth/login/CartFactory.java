package app.auth.login;

import app.auth.account.PhoneVerificationFacade;
import javax.inject.Provider;

/**
 * Supplies LoginPresenter2 over PhoneVerificationFacade; every get() returns a distinct new
 * instance.
 */
public final class CartFactory implements Provider<LoginPresenter2> {

  private final Provider<PhoneVerificationFacade> phoneVerificationFacade;

  public CartFactory(final Provider<PhoneVerificationFacade> phoneVerificationFacadeProvider) {
    this.phoneVerificationFacade = phoneVerificationFacadeProvider;
  }

  /**
   * Equivalent to the constructor, offered as a static entry point.
   */
  public static CartFactory of(final Provider<PhoneVerificationFacade> phoneVerificationFacadeProvider) {
    return new CartFactory(phoneVerificationFacadeProvider);
  }

  public static LoginPresenter2 create(final PhoneVerificationFacade phoneVerificationFacade) {
    return new LoginPresenter2(phoneVerificationFacade);
  }

  @Override
  public LoginPresenter2 get() {
    return create(phoneVerificationFacade.get());
  }
}
