/*
 * Produces TrackRatingsPresenter instances from a single VoteFacade provider. get() reads the
 * provider and passes the result to the static createInstance, which callers already holding a
 * VoteFacade can use directly; neither path keeps the presenter.
 */
package app.di.share;

import app.station.overview.facade.VoteFacade;
import javax.inject.Provider;

public final class TrackRatingsPresenterFactory implements Provider<TrackRatingsPresenter> {
    /**
     * Read once per get(), never at construction.
     */
    private final Provider<VoteFacade> repositoryProvider;

    public TrackRatingsPresenterFactory(Provider<VoteFacade> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public TrackRatingsPresenter get() {
        // A new TrackRatingsPresenter on each call, built on whatever VoteFacade the provider
        // returns at that moment.
        return createInstance(repositoryProvider.get());
    }

    public static TrackRatingsPresenterFactory create(Provider<VoteFacade> repositoryProvider) {
        return new TrackRatingsPresenterFactory(repositoryProvider);
    }

    public static TrackRatingsPresenter createInstance(VoteFacade repository) {
        return new TrackRatingsPresenter(repository);
    }
}
