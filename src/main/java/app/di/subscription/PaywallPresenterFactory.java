/*
 * Builds a new PaywallPresenter on every get() call from a BillingFacade and an AppConfig, each
 * taken freshly from its stored provider. createInstance performs the construction and can be
 * called without providers. No null check is applied to either argument.
 */
package app.di.subscription;

import app.billing.api.BillingFacade;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;

public final class PaywallPresenterFactory implements Provider<PaywallPresenter> {
    private final Provider<BillingFacade> repositoryProvider;

    private final Provider<AppConfig> appProvider;

    public PaywallPresenterFactory(Provider<BillingFacade> repositoryProvider, Provider<AppConfig> appProvider) {
        this.repositoryProvider = repositoryProvider;
        this.appProvider = appProvider;
    }

    @Override
    public PaywallPresenter get() {
        // Arguments are evaluated left to right, so the billing facade is resolved before the
        // config.
        return createInstance(repositoryProvider.get(), appProvider.get());
    }

    public static PaywallPresenterFactory create(Provider<BillingFacade> repositoryProvider, Provider<AppConfig> appProvider) {
        return new PaywallPresenterFactory(repositoryProvider, appProvider);
    }

    public static PaywallPresenter createInstance(BillingFacade repository, AppConfig appConfig) {
        return new PaywallPresenter(repository, appConfig);
    }
}
