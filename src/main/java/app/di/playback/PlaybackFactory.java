/*
 * Supplies HomePresenter objects through javax.inject Provider. Providers for HomeFacade,
 * Analytics and AppConfig are stored at construction, and get() pulls one value from each and
 * forwards them to newInstance.
 */
package app.di.playback;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import app.data.facade.HomeFacade;
import javax.inject.Provider;

public final class PlaybackFactory implements Provider<HomePresenter> {
    private final Provider<HomeFacade> sourceProvider;
    private final Provider<Analytics> commonProvider;
    private final Provider<AppConfig> applicationProvider;


    public PlaybackFactory(Provider<HomeFacade> sourceProvider,
                           Provider<Analytics> commonProvider,
                           Provider<AppConfig> applicationProvider) {
        this.sourceProvider = sourceProvider;
        this.commonProvider = commonProvider;
        this.applicationProvider = applicationProvider;
    }

    public static PlaybackFactory create(Provider<HomeFacade> sourceProvider, Provider<Analytics> commonProvider, Provider<AppConfig> applicationProvider) {
        return new PlaybackFactory(sourceProvider, commonProvider, applicationProvider);
    }

    /**
     * Argument order must match the HomePresenter constructor: facade first, then Analytics, then
     * AppConfig. get() relies on this order.
     */
    public static HomePresenter newInstance(HomeFacade source, Analytics common, AppConfig application) {
        return new HomePresenter(source, common, application);
    }

    @Override
    public HomePresenter get() {
        return newInstance(sourceProvider.get(), commonProvider.get(), applicationProvider.get());
    }
}
