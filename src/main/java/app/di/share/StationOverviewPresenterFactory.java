/*
 * Produces a fresh StationOverviewPresenter from an OverviewFacade and an AppConfig on each get()
 * call. The constructor stores both providers, and they are only queried inside get(), the
 * repository first and then the config. The values go to createInstance and from there to the
 * presenter's constructor.
 */
package app.di.share;

import app.station.overview.facade.OverviewFacade;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;

public final class StationOverviewPresenterFactory implements Provider<StationOverviewPresenter> {
    private final Provider<OverviewFacade> repositoryProvider;

    /**
     * Supplies the AppConfig that becomes the presenter's second constructor argument.
     */
    private final Provider<AppConfig> appProvider;

    public StationOverviewPresenterFactory(Provider<OverviewFacade> repositoryProvider, Provider<AppConfig> appProvider) {
        this.repositoryProvider = repositoryProvider;
        this.appProvider = appProvider;
    }

    @Override
    public StationOverviewPresenter get() {
        return createInstance(repositoryProvider.get(), appProvider.get());
    }

    public static StationOverviewPresenterFactory create(Provider<OverviewFacade> repositoryProvider, Provider<AppConfig> appProvider) {
        return new StationOverviewPresenterFactory(repositoryProvider, appProvider);
    }

    public static StationOverviewPresenter createInstance(OverviewFacade repository, AppConfig appConfig) {
        return new StationOverviewPresenter(repository, appConfig);
    }
}
