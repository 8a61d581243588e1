/*
 * Creates a new TermsPresenter from a LocalisedStringRepository on each get() call. The
 * constructor only stores the provider. get() resolves it and passes the value to createInstance,
 * the same path that direct callers can use.
 */
package app.di.subscription;

import app.billing.api.LocalisedStringRepository;
import javax.inject.Provider;

public final class TermsPresenterFactory implements Provider<TermsPresenter> {
    private final Provider<LocalisedStringRepository> repositoryProvider;

    public TermsPresenterFactory(Provider<LocalisedStringRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public TermsPresenter get() {
        return createInstance(repositoryProvider.get());
    }

    public static TermsPresenterFactory create(Provider<LocalisedStringRepository> repositoryProvider) {
        return new TermsPresenterFactory(repositoryProvider);
    }

    /**
     * Performs no check on the repository argument.
     */
    public static TermsPresenter createInstance(LocalisedStringRepository repository) {
        return new TermsPresenter(repository);
    }
}
