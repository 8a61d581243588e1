/*
 * Lets the injector build DeedoWebViewPresenter: get() takes a facade from the held provider and
 * passes it to create, which code that already holds a facade can also call directly.
 */
package app.account.presenter;

import app.account.facade.DeedoWebViewFacade;
import javax.inject.Provider;

/**
 * Supplies a new DeedoWebViewPresenter per get(); DeedoWebViewFacade is resolved from its provider on every
 * call.
 */
public final class DeedoWebViewPresenterFactory implements Provider<DeedoWebViewPresenter> {

  private final Provider<DeedoWebViewFacade> webViewFacade;

  public DeedoWebViewPresenterFactory(final Provider<DeedoWebViewFacade> webViewFacadeProvider) {
    this.webViewFacade = webViewFacadeProvider;
  }

  /**
   * Neither of nor the constructor calls the provider; it is first asked inside get().
   */
  public static DeedoWebViewPresenterFactory of(final Provider<DeedoWebViewFacade> webViewFacadeProvider) {
    return new DeedoWebViewPresenterFactory(webViewFacadeProvider);
  }

  public static DeedoWebViewPresenter create(final DeedoWebViewFacade webViewFacade) {
    return new DeedoWebViewPresenter(webViewFacade);
  }

  @Override
  public DeedoWebViewPresenter get() {
    return create(webViewFacade.get());
  }
}
