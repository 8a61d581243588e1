/*
 * Supplies RecentProductsPresenter objects through the javax.inject Provider contract. The three
 * providers given to the constructor or to create are kept as they are. Each get() asks every one
 * of them for a value, then passes ContentFacade, Analytics and AppConfig, in that order, to
 * newInstance, which invokes the presenter constructor.
 */
package app.di.playback;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import app.data.facade.ContentFacade;
import javax.inject.Provider;

public final class PlaybackControllerFactory implements Provider<RecentProductsPresenter> {
    private final Provider<ContentFacade> sourceProvider;
    private final Provider<Analytics> commonProvider;
    private final Provider<AppConfig> applicationProvider;

    public PlaybackControllerFactory(Provider<ContentFacade> sourceProvider,
                                     Provider<Analytics> commonProvider,
                                     Provider<AppConfig> applicationProvider) {
        this.sourceProvider = sourceProvider;
        this.commonProvider = commonProvider;
        this.applicationProvider = applicationProvider;
    }

    public static PlaybackControllerFactory create(Provider<ContentFacade> sourceProvider, Provider<Analytics> commonProvider, Provider<AppConfig> applicationProvider) {
        return new PlaybackControllerFactory(sourceProvider, commonProvider, applicationProvider);
    }

    public static RecentProductsPresenter newInstance(ContentFacade source, Analytics common, AppConfig application) {
        return new RecentProductsPresenter(source, common, application);
    }

    /**
     * Each call resolves all three providers again, so whether presenters share dependencies
     * depends on what those providers return.
     */
    @Override
    public RecentProductsPresenter get() {
        return newInstance(sourceProvider.get(), commonProvider.get(), applicationProvider.get());
    }
}
