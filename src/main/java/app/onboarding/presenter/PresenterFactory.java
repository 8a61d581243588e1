/*
 * Supplies OTP presenters: each get() asks the wrapped provider for a facade and builds a new
 * presenter from it. create wraps the constructor, and newInstance builds from a facade already
 * held.
 */
package app.onboarding.presenter;

import javax.inject.Provider;
import app.onboarding.facade.OtpFacade;

public final class PresenterFactory implements Provider<OtpPresenter> {
  private final Provider<OtpFacade> provider;

  public PresenterFactory(Provider<OtpFacade> provider) {
    this.provider = provider;
  }

  public static PresenterFactory create(Provider<OtpFacade> provider) {
    return new PresenterFactory(provider);
  }

  public static OtpPresenter newInstance(OtpFacade facade) {
    return new OtpPresenter(facade);
  }

  @Override public OtpPresenter get() {
    return newInstance(provider.get());
  }
}
