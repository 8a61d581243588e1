/*
 * Builds PhoneVerificationPresenter instances for injection: get() takes a facade from the stored
 * provider and passes it to the static create, which only calls the presenter constructor. Callers
 * with a facade in hand can use create without any provider.
 */
package app.auth.login;

import app.auth.account.PhoneVerificationFacade;
import javax.inject.Provider;

/**
 * Supplies PhoneVerificationPresenter over PhoneVerificationFacade; every get() returns a distinct new
 * instance.
 */
public final class PhoneVerificationPresenterFactory implements Provider<PhoneVerificationPresenter> {

  private final Provider<PhoneVerificationFacade> phoneVerificationFacade;

  public PhoneVerificationPresenterFactory(final Provider<PhoneVerificationFacade> phoneVerificationFacadeProvider) {
    this.phoneVerificationFacade = phoneVerificationFacadeProvider;
  }

  /**
   * Equivalent to the constructor, offered as a static entry point.
   */
  public static PhoneVerificationPresenterFactory of(final Provider<PhoneVerificationFacade> phoneVerificationFacadeProvider) {
    return new PhoneVerificationPresenterFactory(phoneVerificationFacadeProvider);
  }

  public static PhoneVerificationPresenter create(final PhoneVerificationFacade phoneVerificationFacade) {
    return new PhoneVerificationPresenter(phoneVerificationFacade);
  }

  @Override
  public PhoneVerificationPresenter get() {
    // The provider is queried on each call, so whether presenters share one facade depends on that
    // provider's own scoping.
    return create(phoneVerificationFacade.get());
  }
}
