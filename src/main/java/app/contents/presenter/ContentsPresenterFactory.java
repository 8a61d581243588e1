/*
 * Supplies ContentsPresenter from an ExploreService provider and an AppConfig provider, the latter
 * stored as appCacheProvider. Each get() resolves the service first and then the config, and
 * newInstance constructs a new presenter with them. create only wraps the providers.
 */
package app.contents.presenter;

import app.explore.facade.ExploreService;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;

public final class ContentsPresenterFactory implements Provider<ContentsPresenter> {
  private final Provider<ExploreService> presenterSourceProvider;
  private final Provider<AppConfig> appCacheProvider;

  public ContentsPresenterFactory(
      Provider<ExploreService> presenterSourceProvider, Provider<AppConfig> appCacheProvider) {
    this.presenterSourceProvider = presenterSourceProvider;
    this.appCacheProvider = appCacheProvider;
  }

  @Override
  public ContentsPresenter get() {
    return newInstance(presenterSourceProvider.get(), appCacheProvider.get());
  }

  public static ContentsPresenterFactory create(
      Provider<ExploreService> presenterSourceProvider, Provider<AppConfig> appCacheProvider) {
    return new ContentsPresenterFactory(presenterSourceProvider, appCacheProvider);
  }

  /**
   * Its parameters are plain instances despite their provider names; nothing is resolved here.
   */
  public static ContentsPresenter newInstance(
      ExploreService presenterSourceProvider, AppConfig appCacheProvider) {
    return new ContentsPresenter(presenterSourceProvider, appCacheProvider);
  }
}
