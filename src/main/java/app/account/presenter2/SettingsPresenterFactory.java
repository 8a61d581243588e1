/*
 * Supplies SettingsPresenter from three providers that stay unresolved until get(). Each get()
 * resolves them in argument order (settings facade, app config, analytics), because Java evaluates
 * arguments left to right. It then passes the instances to newInstance, which builds a new
 * presenter for every call.
 */
package app.account.presenter2;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import app.account.facade2.AccountSettingsFacade;
import javax.inject.Provider;

public final class SettingsPresenterFactory implements Provider<SettingsPresenter> {
    /**
     * Providers are stored rather than resolved, so building the factory creates no dependency;
     * each provider is asked for an instance only inside get().
     */
    private final Provider<AccountSettingsFacade> sourceProvider;
    private final Provider<AppConfig> applicationProvider;
    private final Provider<Analytics> commonProvider;

    public SettingsPresenterFactory(Provider<AccountSettingsFacade> sourceProvider,
                           Provider<AppConfig> applicationProvider,
                           Provider<Analytics> commonProvider) {
        this.sourceProvider = sourceProvider;
        this.applicationProvider = applicationProvider;
        this.commonProvider = commonProvider;
    }

    public static SettingsPresenterFactory create(Provider<AccountSettingsFacade> sourceProvider, Provider<AppConfig> applicationProvider, Provider<Analytics> commonProvider) {
        return new SettingsPresenterFactory(sourceProvider, applicationProvider, commonProvider);
    }

    public static SettingsPresenter newInstance(AccountSettingsFacade source, AppConfig application, Analytics common) {
        return new SettingsPresenter(source, application, common);
    }

    @Override
    public SettingsPresenter get() {
        return newInstance(sourceProvider.get(), applicationProvider.get(), commonProvider.get());
    }
}
