/*
 * Builds ProfileEditPresenter on demand. The constructor only stores the two providers. Each get()
 * asks both for their current instances, profile facade first and then app config, and passes them
 * to create, so every call yields a new presenter.
 */
package app.account.presenter;

import app.account.facade.ProfileFacade;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;

public final class ProfileEditPresenterFactory implements Provider<ProfileEditPresenter> {

  private final Provider<ProfileFacade> profileFacade;

  private final Provider<AppConfig> appConfig;

  public ProfileEditPresenterFactory(final Provider<ProfileFacade> profileFacadeProvider,
      final Provider<AppConfig> appConfigProvider) {
    this.profileFacade = profileFacadeProvider;
    this.appConfig = appConfigProvider;
  }

  public static ProfileEditPresenterFactory of(final Provider<ProfileFacade> profileFacadeProvider,
      final Provider<AppConfig> appConfigProvider) {
    return new ProfileEditPresenterFactory(profileFacadeProvider, appConfigProvider);
  }

  /**
   * Builds a presenter directly from instances the caller already holds, without the providers.
   */
  public static ProfileEditPresenter create(final ProfileFacade profileFacade,
      final AppConfig appConfig) {
    return new ProfileEditPresenter(profileFacade, appConfig);
  }

  @Override
  public ProfileEditPresenter get() {
    return create(profileFacade.get(), appConfig.get());
  }
}
