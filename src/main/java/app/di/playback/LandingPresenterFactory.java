/*
 * Builds LandingPresenter objects by calling its constructor directly with a SettingsFacade, an
 * Analytics and an AppConfig. Unlike the module-backed factories, no module method sits in
 * between, and the result is not null-checked. Each get() call resolves the three providers again
 * and returns a new presenter, so presenters are never shared through this factory.
 */
package app.di.playback;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import app.data.facade.SettingsFacade;
import javax.inject.Provider;

public final class LandingPresenterFactory implements Provider<LandingPresenter> {
    private final Provider<SettingsFacade> sourceProvider;
    private final Provider<Analytics> commonProvider;
    private final Provider<AppConfig> applicationProvider;

    public LandingPresenterFactory(Provider<SettingsFacade> sourceProvider,
                                Provider<Analytics> commonProvider,
                                Provider<AppConfig> applicationProvider) {
        this.sourceProvider = sourceProvider;
        this.commonProvider = commonProvider;
        this.applicationProvider = applicationProvider;
    }

    public static LandingPresenterFactory create(Provider<SettingsFacade> sourceProvider, Provider<Analytics> commonProvider, Provider<AppConfig> applicationProvider) {
        return new LandingPresenterFactory(sourceProvider, commonProvider, applicationProvider);
    }

    public static LandingPresenter newInstance(SettingsFacade source, Analytics common, AppConfig application) {
        return new LandingPresenter(source, common, application);
    }

    @Override
    public LandingPresenter get() {
        // The providers are queried in the order source, analytics, config, which matches the
        // constructor's parameters.
        return newInstance(sourceProvider.get(), commonProvider.get(), applicationProvider.get());
    }
}
