/*
 * Supplies LanguagePresenter instances through a javax.inject Provider, building each one from a
 * LoginFlow fetched from the held provider when get() runs.
 */
package app.onboarding.presenter;

import javax.inject.Provider;
import app.login.LoginFlow;

public final class LanguagePresenterFactory implements Provider<LanguagePresenter> {
  private final Provider<LoginFlow> provider;

  public LanguagePresenterFactory(Provider<LoginFlow> provider) {
    this.provider = provider;
  }

  public static LanguagePresenterFactory create(Provider<LoginFlow> provider) {
    return new LanguagePresenterFactory(provider);
  }

  public static LanguagePresenter newInstance(LoginFlow flow) {
    return new LanguagePresenter(flow);
  }

  @Override public LanguagePresenter get() {
    // A fresh presenter per call.
    return newInstance(provider.get());
  }
}
