/*
 * Supplies SupportPresenter over SupportFacade. get() asks the provider for a facade on every call
 * and newInstance wraps it in a new presenter, so two get() calls never return the same presenter
 * object.
 */
package app.account.presenter2;

import app.account.facade2.SupportFacade;
import javax.inject.Provider;

public final class SupportPresenterFactory implements Provider<SupportPresenter> {
    private final Provider<SupportFacade> sourceProvider;

    public SupportPresenterFactory(Provider<SupportFacade> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static SupportPresenterFactory create(Provider<SupportFacade> sourceProvider) {
        return new SupportPresenterFactory(sourceProvider);
    }

    public static SupportPresenter newInstance(SupportFacade source) {
        return new SupportPresenter(source);
    }

    @Override
    public SupportPresenter get() {
        return newInstance(sourceProvider.get());
    }
}
