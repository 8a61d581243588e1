/*
 * Supplies terms-acceptance presenters: each get() takes one facade from the wrapped provider and
 * constructs a new presenter with it. newInstance does the same from a facade already at hand, and
 * create only wraps the constructor.
 */
package app.onboarding.presenter;

import javax.inject.Provider;
import app.onboarding.facade.AcceptTermsFacade;

public final class ModelFactory implements Provider<AcceptTermsPresenter> {
  private final Provider<AcceptTermsFacade> provider;

  public ModelFactory(Provider<AcceptTermsFacade> provider) {
    this.provider = provider;
  }

  public static ModelFactory create(Provider<AcceptTermsFacade> provider) {
    return new ModelFactory(provider);
  }

  public static AcceptTermsPresenter newInstance(AcceptTermsFacade facade) {
    return new AcceptTermsPresenter(facade);
  }

  @Override public AcceptTermsPresenter get() {
    return newInstance(provider.get());
  }
}
