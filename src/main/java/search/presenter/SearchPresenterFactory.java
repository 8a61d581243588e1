/*
 * Hands out a new SearchPresenter on each request. The three providers are stored at construction
 * and read only when get() runs, so the repository, config and analytics are looked up once per
 * presenter. get() passes them to createInstance, which simply calls the constructor. The static
 * create mirrors the constructor, and createInstance can be called directly when the dependencies
 * are already at hand.
 */
package search.presenter;

import app.search.SearchRepository;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import javax.inject.Provider;

/**
 * Builds SearchPresenter, not SearchCategoryPresenter. SearchFactory supplies the other one, from a
 * different repository type.
 */
public final class SearchPresenterFactory implements Provider<SearchPresenter> {

    /**
     * Kept as providers rather than values, so each get() can receive a different repository
     * instance if the provider returns one.
     */
    private final Provider<SearchRepository> repositoryProvider;

    private final Provider<AppConfig> appProvider;

    private final Provider<Analytics> commonProvider;

    public SearchPresenterFactory(Provider<SearchRepository> repositoryProvider,
                               Provider<AppConfig> appProvider,
                               Provider<Analytics> commonProvider) {
        this.repositoryProvider = repositoryProvider;
        this.appProvider = appProvider;
        this.commonProvider = commonProvider;
    }

    @Override
    public SearchPresenter get() {
        // Providers are read in constructor-argument order on every call, so no presenter is
        // reused between calls.
        return createInstance(repositoryProvider.get(), appProvider.get(), commonProvider.get());
    }

    /**
     * Adds no checks or caching beyond the constructor.
     */
    public static SearchPresenterFactory create(Provider<SearchRepository> repositoryProvider,
                                             Provider<AppConfig> appProvider,
                                             Provider<Analytics> commonProvider) {
        return new SearchPresenterFactory(repositoryProvider, appProvider, commonProvider);
    }

    /**
     * Builds the presenter from ready values and does not touch any provider.
     */
    public static SearchPresenter createInstance(
            SearchRepository repository, AppConfig app, Analytics common) {
        return new SearchPresenter(repository, app, common);
    }
}
