/*
 * Builds AccountPresenter objects on demand for a javax.inject injector. Four providers are held,
 * and each get() call pulls one value from every provider. It passes them to newInstance in the
 * order facade, LoginManager, Analytics, AppConfig, and newInstance calls the presenter
 * constructor. The static create and newInstance methods let callers build either the factory or a
 * presenter directly, without an injector.
 */
package app.account.presenter2;

import com.facebook.login.LoginManager;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import app.account.facade2.AccountFacade;
import javax.inject.Provider;

public final class AuthFactory implements Provider<AccountPresenter> {
    private final Provider<AccountFacade> sourceProvider;
    private final Provider<LoginManager> loginManagerProvider;
    private final Provider<Analytics> commonProvider;
    private final Provider<AppConfig> applicationProvider;

    public AuthFactory(Provider<AccountFacade> sourceProvider,
                       Provider<LoginManager> loginManagerProvider,
                       Provider<Analytics> commonProvider,
                       Provider<AppConfig> applicationProvider) {
        // Only the providers are stored and none is called here, so dependencies are resolved at
        // each get() rather than when the factory is built.
        this.sourceProvider = sourceProvider;
        this.loginManagerProvider = loginManagerProvider;
        this.commonProvider = commonProvider;
        this.applicationProvider = applicationProvider;
    }

    public static AuthFactory create(Provider<AccountFacade> sourceProvider, Provider<LoginManager> loginManagerProvider, Provider<Analytics> commonProvider, Provider<AppConfig> applicationProvider) {
        return new AuthFactory(sourceProvider, loginManagerProvider, commonProvider, applicationProvider);
    }

    public static AccountPresenter newInstance(AccountFacade source, LoginManager loginManager, Analytics common, AppConfig application) {
        return new AccountPresenter(source, loginManager, common, application);
    }

    @Override
    public AccountPresenter get() {
        return newInstance(sourceProvider.get(), loginManagerProvider.get(), commonProvider.get(), applicationProvider.get());
    }
}
