/*
 * Builds AccountCreationPresenter instances from two dependencies. get() asks both held providers
 * for their current values, account facade first and app config second, and passes them to create,
 * which constructs a new presenter each time.
 */
package app.auth.login;

import app.auth.account.AccountFacade;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;

public final class PresenterFactory implements Provider<AccountCreationPresenter> {

  private final Provider<AccountFacade> accountFacade;

  /**
   * Resolved on each get() call rather than at construction, so no config is needed until a
   * presenter is requested.
   */
  private final Provider<AppConfig> appConfig;

  public PresenterFactory(final Provider<AccountFacade> accountFacadeProvider,
      final Provider<AppConfig> appConfigProvider) {
    this.accountFacade = accountFacadeProvider;
    this.appConfig = appConfigProvider;
  }

  public static PresenterFactory of(final Provider<AccountFacade> accountFacadeProvider,
      final Provider<AppConfig> appConfigProvider) {
    return new PresenterFactory(accountFacadeProvider, appConfigProvider);
  }

  /**
   * Arguments go to the presenter constructor in this order: facade, then config.
   */
  public static AccountCreationPresenter create(final AccountFacade accountFacade,
      final AppConfig appConfig) {
    return new AccountCreationPresenter(accountFacade, appConfig);
  }

  @Override
  public AccountCreationPresenter get() {
    return create(accountFacade.get(), appConfig.get());
  }
}
