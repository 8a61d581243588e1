/*
 * Supplies AccountPresenter instances for injection: get() pulls an AccountFacade from the held
 * provider at call time and hands it to create, so each call builds a new presenter.
 */
package app.account.presenter;

import app.account.facade.AccountFacade;
import javax.inject.Provider;

public final class DialogFactory implements Provider<AccountPresenter> {

  /**
   * Held as a provider so the facade is resolved on every get(), not when the factory is built.
   */
  private final Provider<AccountFacade> accountFacade;

  public DialogFactory(final Provider<AccountFacade> accountFacadeProvider) {
    this.accountFacade = accountFacadeProvider;
  }

  public static DialogFactory of(final Provider<AccountFacade> accountFacadeProvider) {
    return new DialogFactory(accountFacadeProvider);
  }

  public static AccountPresenter create(final AccountFacade accountFacade) {
    return new AccountPresenter(accountFacade);
  }

  @Override
  public AccountPresenter get() {
    return create(accountFacade.get());
  }
}
