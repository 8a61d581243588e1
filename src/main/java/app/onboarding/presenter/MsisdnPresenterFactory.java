/*
 * Supplies MsisdnPresenter instances through a javax.inject Provider; each get() call takes an
 * OtpRequestFacade from the held provider and builds a new presenter with it.
 */
package app.onboarding.presenter;

import javax.inject.Provider;
import app.onboarding.facade.OtpRequestFacade;

public final class MsisdnPresenterFactory implements Provider<MsisdnPresenter> {
  private final Provider<OtpRequestFacade> provider;

  public MsisdnPresenterFactory(Provider<OtpRequestFacade> provider) {
    this.provider = provider;
  }

  public static MsisdnPresenterFactory create(Provider<OtpRequestFacade> provider) {
    return new MsisdnPresenterFactory(provider);
  }

  /**
   * Builds from a facade the caller already has.
   */
  public static MsisdnPresenter newInstance(OtpRequestFacade facade) {
    return new MsisdnPresenter(facade);
  }

  @Override public MsisdnPresenter get() {
    return newInstance(provider.get());
  }
}
