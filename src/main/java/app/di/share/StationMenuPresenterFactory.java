/*
 * Supplies StationMenuPresenter objects built from a StationFacade and an Analytics. On every
 * call, get() asks each stored provider for a value and hands both to createInstance, which calls
 * the presenter constructor. Every call therefore returns a separate presenter, and create is a
 * static shortcut to the constructor.
 */
package app.di.share;

import app.station.overview.facade.StationFacade;
import com.galraro.common.Analytics;
import javax.inject.Provider;

public final class StationMenuPresenterFactory implements Provider<StationMenuPresenter> {
    private final Provider<StationFacade> repositoryProvider;

    private final Provider<Analytics> commonProvider;

    public StationMenuPresenterFactory(Provider<StationFacade> repositoryProvider,
                       Provider<Analytics> commonProvider) {
        this.repositoryProvider = repositoryProvider;

        this.commonProvider = commonProvider;
    }

    @Override
    public StationMenuPresenter get() {
        return createInstance(repositoryProvider.get(), commonProvider.get());
    }

    public static StationMenuPresenterFactory create(Provider<StationFacade> repositoryProvider,
                               Provider<Analytics> commonProvider) {
        return new StationMenuPresenterFactory(repositoryProvider, commonProvider);
    }

    /**
     * Can be used without providers when both dependencies are already at hand, and the arguments
     * are passed through unchecked.
     */
    public static StationMenuPresenter createInstance(StationFacade repository, Analytics common) {
        return new StationMenuPresenter(repository, common);
    }
}
