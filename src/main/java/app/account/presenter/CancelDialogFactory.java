package app.account.presenter;

import app.account.facade.WebViewFacade;
import javax.inject.Provider;

/**
 * Supplies a new WebViewPresenter per get(); WebViewFacade is resolved from its provider on every
 * call.
 */
public final class CancelDialogFactory implements Provider<WebViewPresenter> {

  private final Provider<WebViewFacade> webViewFacade;

  public CancelDialogFactory(final Provider<WebViewFacade> webViewFacadeProvider) {
    this.webViewFacade = webViewFacadeProvider;
  }

  public static CancelDialogFactory of(final Provider<WebViewFacade> webViewFacadeProvider) {
    return new CancelDialogFactory(webViewFacadeProvider);
  }

  public static WebViewPresenter create(final WebViewFacade webViewFacade) {
    return new WebViewPresenter(webViewFacade);
  }

  @Override
  public WebViewPresenter get() {
    return create(webViewFacade.get());
  }
}
