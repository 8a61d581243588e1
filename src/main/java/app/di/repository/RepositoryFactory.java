/*
 * Builds MessageDetailPresenter objects from three injected providers: get() takes one
 * RewardFacade, one AppConfig and one Analytics from them and hands them to createInstance, which
 * calls the presenter constructor with them in that order. create() is the static way to build the
 * factory itself, and createInstance can be called directly when the three dependencies are
 * already at hand.
 */
package app.di.repository;

import reward.facade.RewardFacade;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import javax.inject.Provider;

public final class RepositoryFactory implements Provider<MessageDetailPresenter> {
    private final Provider<RewardFacade> repositoryProvider;

    private final Provider<AppConfig> appProvider;

    private final Provider<Analytics> commonProvider;

    public RepositoryFactory(Provider<RewardFacade> repositoryProvider,
                             Provider<AppConfig> appProvider,
                             Provider<Analytics> commonProvider) {
        this.repositoryProvider = repositoryProvider;
        this.appProvider = appProvider;
        this.commonProvider = commonProvider;
    }

    /**
     * Calls each provider's get() again on every call, so a new presenter is built each time;
     * whether its dependencies are shared between presenters depends on what the providers return.
     */
    @Override public MessageDetailPresenter get() {
        return createInstance(repositoryProvider.get(), appProvider.get(), commonProvider.get());
    }

    public static RepositoryFactory create(Provider<RewardFacade> repositoryProvider,
                                           Provider<AppConfig> appProvider,
                                           Provider<Analytics> commonProvider) {
        return new RepositoryFactory(repositoryProvider, appProvider, commonProvider);
    }

    public static MessageDetailPresenter createInstance(RewardFacade repository, AppConfig app, Analytics common) {
        return new MessageDetailPresenter(repository,app,common);
    }
}
