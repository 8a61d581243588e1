/*
 * Supplies SubOtpPresenter objects, each built by createInstance from one PurchaseRepository. On
 * every call, get() queries the single stored provider, so each call returns a new presenter.
 */
package app.di.subscription;

import app.billing.api.PurchaseRepository;
import javax.inject.Provider;

public final class SubOtpPresenterFactory implements Provider<SubOtpPresenter> {
    private final Provider<PurchaseRepository> repositoryProvider;

    public SubOtpPresenterFactory(Provider<PurchaseRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public SubOtpPresenter get() {
        return createInstance(repositoryProvider.get());
    }

    public static SubOtpPresenterFactory create(Provider<PurchaseRepository> repositoryProvider) {
        return new SubOtpPresenterFactory(repositoryProvider);
    }

    /**
     * Passes the repository straight to the constructor without a null check.
     */
    public static SubOtpPresenter createInstance(PurchaseRepository repository) {
        return new SubOtpPresenter(repository);
    }
}
