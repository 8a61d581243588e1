/*
 * Supplies AuthorPresenter from an AuthorFacade provider (held as menuProvider) and an Analytics
 * provider (helperProvider). Each get() resolves the facade and then analytics, and passes them to
 * newInstance, which builds a new presenter. create builds the factory itself.
 */
package app.author.presenter;

import com.galraro.common.Analytics;
import javax.inject.Provider;
import app.podcast.facade.AuthorFacade;

public final class AuthorPresenterFactory implements Provider<AuthorPresenter> {
  private final Provider<AuthorFacade> menuProvider;
  private final Provider<Analytics> helperProvider;

  public AuthorPresenterFactory(Provider<AuthorFacade> menuProvider, Provider<Analytics> helperProvider) {
    this.menuProvider = menuProvider;
    this.helperProvider = helperProvider;
  }

  public static AuthorPresenterFactory create(Provider<AuthorFacade> menuProvider,
      Provider<Analytics> helperProvider) {
    return new AuthorPresenterFactory(menuProvider, helperProvider);
  }

  public static AuthorPresenter newInstance(AuthorFacade menu, Analytics helper) {
    return new AuthorPresenter(menu, helper);
  }

  @Override public AuthorPresenter get() {
    return newInstance(menuProvider.get(), helperProvider.get());
  }
}
