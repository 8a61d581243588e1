/*
 * Creates a new MessageListPresenter from a RewardListFacade and an Analytics each time get() is
 * called. The providers are resolved on every call, the facade first. Their values go to
 * createInstance, which simply invokes the presenter's constructor.
 */
package app.di.repository;

import reward.facade.RewardListFacade;
import com.galraro.common.Analytics;
import javax.inject.Provider;

public final class MessageListPresenterFactory implements Provider<MessageListPresenter> {
    private final Provider<RewardListFacade> repositoryProvider;

    private final Provider<Analytics> commonProvider;

    /**
     * Stores both providers without calling them, so building the factory triggers no dependency
     * creation.
     */
    public MessageListPresenterFactory(Provider<RewardListFacade> repositoryProvider, Provider<Analytics> commonProvider) {
        this.repositoryProvider = repositoryProvider;
        this.commonProvider = commonProvider;
    }

    @Override public MessageListPresenter get() {
        return createInstance(repositoryProvider.get(), commonProvider.get());
    }

    public static MessageListPresenterFactory create(Provider<RewardListFacade> repositoryProvider, Provider<Analytics> commonProvider) {
        return new MessageListPresenterFactory(repositoryProvider, commonProvider);
    }

    public static MessageListPresenter createInstance(RewardListFacade repository, Analytics common) {
        return new MessageListPresenter(repository,common);
    }
}
