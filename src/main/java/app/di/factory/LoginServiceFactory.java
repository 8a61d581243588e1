package app.di.factory;

import app.auth.account.SignupFacade;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PreferenceRepository;
import app.data.repository.UserRepository;
import com.facebook.login.LoginManager;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

/**
 * Builds a SignupFacade from eight providers, including a LoginManager from the Facebook SDK.
 * Several names mislead: sdkProvider yields AuthRepository, handlerProvider yields
 * PreferenceRepository and settingsProvider yields Analytics.
 */
public final class LoginServiceFactory implements j.a.a {
    private final UseCaseModule module;

    private final j.a.a<UserRepository> storeProvider;

    private final j.a.a<AuthRepository> sdkProvider;

    private final j.a.a<PreferenceRepository> handlerProvider;

    private final j.a.a<LocalDataStore> configProvider;

    private final j.a.a<DeviceRepository> sessionProvider;

    private final j.a.a<LoginManager> loginManagerProvider;

    private final j.a.a<AppConfig> appProvider;

    private final j.a.a<Analytics> settingsProvider;

    public LoginServiceFactory(UseCaseModule module, j.a.a<UserRepository> storeProvider, j.a.a<AuthRepository> sdkProvider, j.a.a<PreferenceRepository> handlerProvider, j.a.a<LocalDataStore> configProvider, j.a.a<DeviceRepository> sessionProvider, j.a.a<LoginManager> loginManagerProvider, j.a.a<AppConfig> appProvider, j.a.a<Analytics> settingsProvider) {
        this.module = module;
        this.storeProvider = storeProvider;
        this.sdkProvider = sdkProvider;
        this.handlerProvider = handlerProvider;
        this.configProvider = configProvider;
        this.sessionProvider = sessionProvider;
        this.loginManagerProvider = loginManagerProvider;
        this.appProvider = appProvider;
        this.settingsProvider = settingsProvider;
    }

    public static LoginServiceFactory create(UseCaseModule module, j.a.a<UserRepository> storeProvider, j.a.a<AuthRepository> sdkProvider, j.a.a<PreferenceRepository> handlerProvider, j.a.a<LocalDataStore> configProvider, j.a.a<DeviceRepository> sessionProvider, j.a.a<LoginManager> loginManagerProvider, j.a.a<AppConfig> appProvider, j.a.a<Analytics> settingsProvider) {
        return new LoginServiceFactory(module, storeProvider, sdkProvider, handlerProvider, configProvider, sessionProvider, loginManagerProvider, appProvider, settingsProvider);
    }

    /**
     * Order mirrors provideSignupFacade. The eight types differ, so a swap fails to compile. The
     * result passes through h.a.b.e before it is returned.
     */
    public static SignupFacade provideLoginService(UseCaseModule module, UserRepository store, AuthRepository sdk, PreferenceRepository handler, LocalDataStore config, DeviceRepository session, LoginManager loginManager, AppConfig app, Analytics settings) {
        SignupFacade providedLoginService = module.provideSignupFacade(store, sdk, handler, config, session, loginManager, app, settings);
        h.a.b.e(providedLoginService);
        return providedLoginService;
    }

    @Override
    public SignupFacade get() {
        // Providers are queried left to right on each call. One throwing stops the rest and skips
        // the module.
        return provideLoginService(module, storeProvider.get(), sdkProvider.get(), handlerProvider.get(), configProvider.get(), sessionProvider.get(), loginManagerProvider.get(), appProvider.get(), settingsProvider.get());
    }
}
