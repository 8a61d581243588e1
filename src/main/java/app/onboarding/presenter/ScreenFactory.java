package app.onboarding.presenter;

import javax.inject.Provider;
import app.login.LoginFlow;

/**
 * Nothing is cached here. Every get() asks the provider for a LoginFlow and builds a separate
 * LanguagePresenter.
 */
public final class ScreenFactory implements Provider<LanguagePresenter> {
  private final Provider<LoginFlow> provider;

  public ScreenFactory(Provider<LoginFlow> provider) {
    this.provider = provider;
  }

  public static ScreenFactory create(Provider<LoginFlow> provider) {
    return new ScreenFactory(provider);
  }

  public static LanguagePresenter newInstance(LoginFlow flow) {
    return new LanguagePresenter(flow);
  }

  @Override public LanguagePresenter get() {
    return newInstance(provider.get());
  }
}
