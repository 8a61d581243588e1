/*
 * Builds podcast detail presenters from three providers: a facade, app config and analytics. get()
 * pulls one value from each provider, in that order, and hands them to newInstance, which
 * constructs a fresh presenter on every call; whether those values are shared depends on the
 * providers. create and newInstance are static shortcuts for callers that already hold providers
 * or ready values.
 */
package app.author.presenter;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import javax.inject.Provider;
import app.podcast.facade.PodcastFacade;

public final class DialogFactory implements Provider<PodcastDetailPresenter> {
  private final Provider<PodcastFacade> menuProvider;
  private final Provider<AppConfig> helperProvider;
  private final Provider<Analytics> commonProvider;

  public DialogFactory(Provider<PodcastFacade> menuProvider, Provider<AppConfig> helperProvider,
      Provider<Analytics> commonProvider) {
    this.menuProvider = menuProvider;
    this.helperProvider = helperProvider;
    this.commonProvider = commonProvider;
  }

  public static DialogFactory create(Provider<PodcastFacade> menuProvider,
      Provider<AppConfig> helperProvider, Provider<Analytics> commonProvider) {
    return new DialogFactory(menuProvider, helperProvider, commonProvider);
  }

  public static PodcastDetailPresenter newInstance(PodcastFacade menu, AppConfig helper,
      Analytics common) {
    return new PodcastDetailPresenter(menu, helper, common);
  }

  @Override public PodcastDetailPresenter get() {
    return newInstance(menuProvider.get(), helperProvider.get(), commonProvider.get());
  }
}
