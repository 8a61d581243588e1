/*
 * Builds SearchCategoryPresenter instances from a MediaSearchApi provider and an AppConfig
 * provider: get() takes one value from each and passes them, in that order, to createInstance,
 * which calls the constructor. create() is the static way to build the factory.
 */
package search.presenter;

import app.search.MediaSearchApi;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;

public final class SearchFactory implements Provider<SearchCategoryPresenter> {
  private final Provider<MediaSearchApi> repositoryProvider;

  private final Provider<AppConfig> appProvider;

  public SearchFactory(Provider<MediaSearchApi> repositoryProvider,
      Provider<AppConfig> appProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appProvider = appProvider;
  }

  /**
   * Both providers are asked again on every call, and a fresh presenter is returned each time.
   */
  @Override
  public SearchCategoryPresenter get() {
    return createInstance(repositoryProvider.get(), appProvider.get());
  }

  public static SearchFactory create(Provider<MediaSearchApi> repositoryProvider,
                                     Provider<AppConfig> appProvider) {
    return new SearchFactory(repositoryProvider, appProvider);
  }

  public static SearchCategoryPresenter createInstance(MediaSearchApi repository, AppConfig appConfig) {
    return new SearchCategoryPresenter(repository,appConfig);
  }
}
