/*
 * Supplies EmailPresenter wired to an EmailVerificationFacade and the AppConfig. The factory keeps
 * the two providers, and every get() resolves both, the verification facade before the config.
 * create then builds a new presenter from them, and callers can also call create directly with
 * instances they already hold.
 */
package app.auth.login;

import app.auth.account.EmailVerificationFacade;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;

public final class EmailPresenterFactory implements Provider<EmailPresenter> {

  private final Provider<EmailVerificationFacade> emailVerificationFacade;

  private final Provider<AppConfig> appConfig;

  public EmailPresenterFactory(final Provider<EmailVerificationFacade> emailVerificationFacadeProvider,
      final Provider<AppConfig> appConfigProvider) {
    this.emailVerificationFacade = emailVerificationFacadeProvider;
    this.appConfig = appConfigProvider;
  }

  public static EmailPresenterFactory of(final Provider<EmailVerificationFacade> emailVerificationFacadeProvider,
      final Provider<AppConfig> appConfigProvider) {
    return new EmailPresenterFactory(emailVerificationFacadeProvider, appConfigProvider);
  }

  public static EmailPresenter create(final EmailVerificationFacade emailVerificationFacade,
      final AppConfig appConfig) {
    return new EmailPresenter(emailVerificationFacade, appConfig);
  }

  /**
   * No null check is made here; whatever the providers return reaches the presenter constructor
   * unchanged.
   */
  @Override
  public EmailPresenter get() {
    return create(emailVerificationFacade.get(), appConfig.get());
  }
}
