/*
 * Supplies SubscriptionPresenter instances: get() takes a SubscriptionFacade from the injected
 * provider and passes it to createInstance, which runs the constructor, while create() builds the
 * factory itself around a provider.
 */
package app.di.subscription;

import app.billing.api.SubscriptionFacade;
import javax.inject.Provider;

public final class SubscriptionFactory implements Provider<SubscriptionPresenter> {
    private final Provider<SubscriptionFacade> repositoryProvider;

    public SubscriptionFactory(Provider<SubscriptionFacade> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * A new presenter is constructed on every call.
     */
    @Override
    public SubscriptionPresenter get() {
        return createInstance(repositoryProvider.get());
    }

    public static SubscriptionFactory create(Provider<SubscriptionFacade> repositoryProvider) {
        return new SubscriptionFactory(repositoryProvider);
    }

    public static SubscriptionPresenter createInstance(SubscriptionFacade repository) {
        return new SubscriptionPresenter(repository);
    }
}
