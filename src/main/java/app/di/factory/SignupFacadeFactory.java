/*
 * Turns UseCaseModule.provideSearchPlaylistUseCase into a Provider of SignupFacade. Eight
 * providers are stored at construction, through either the constructor or create(). Each get()
 * resolves all eight in declaration order and forwards them to the static provideLoginService,
 * which calls the module and rejects a null result. No SignupFacade is kept between calls, so
 * whether one is shared depends on how this factory is bound.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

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
public final class SignupFacadeFactory implements Provider<SignupFacade> {
    private final UseCaseModule module;

    private final Provider<UserRepository> storeProvider;

    private final Provider<AuthRepository> sdkProvider;

    private final Provider<PreferenceRepository> handlerProvider;

    /**
     * Supplies the LocalDataStore, which is passed fourth to the module.
     */
    private final Provider<LocalDataStore> configProvider;

    /**
     * Supplies the DeviceRepository, which is passed fifth, between the local data store and the
     * LoginManager.
     */
    private final Provider<DeviceRepository> sessionProvider;

    /**
     * The LoginManager is whatever this provider returns on each get(); this class neither creates
     * nor configures it.
     */
    private final Provider<LoginManager> loginManagerProvider;

    private final Provider<AppConfig> appProvider;

    private final Provider<Analytics> settingsProvider;

    /**
     * Only stores the providers and does not resolve any of them, so nothing is built until get()
     * is called.
     */
    public SignupFacadeFactory(UseCaseModule module, Provider<UserRepository> storeProvider, Provider<AuthRepository> sdkProvider, Provider<PreferenceRepository> handlerProvider, Provider<LocalDataStore> configProvider, Provider<DeviceRepository> sessionProvider, Provider<LoginManager> loginManagerProvider, Provider<AppConfig> appProvider, Provider<Analytics> settingsProvider) {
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

    /**
     * Static alias for the constructor, taking the same eight arguments in the same order.
     */
    public static SignupFacadeFactory create(UseCaseModule module, Provider<UserRepository> storeProvider, Provider<AuthRepository> sdkProvider, Provider<PreferenceRepository> handlerProvider, Provider<LocalDataStore> configProvider, Provider<DeviceRepository> sessionProvider, Provider<LoginManager> loginManagerProvider, Provider<AppConfig> appProvider, Provider<Analytics> settingsProvider) {
        return new SignupFacadeFactory(module, storeProvider, sdkProvider, handlerProvider, configProvider, sessionProvider, loginManagerProvider, appProvider, settingsProvider);
    }

    /**
     * Order mirrors provideSignupFacade. The eight types differ, so a swap fails to compile. The
     * result passes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static SignupFacade provideLoginService(UseCaseModule module, UserRepository store, AuthRepository sdk, PreferenceRepository handler, LocalDataStore config, DeviceRepository session, LoginManager loginManager, AppConfig app, Analytics settings) {
        // The module method called here is provideSearchPlaylistUseCase, and its eight arguments
        // are this method's parameters in unchanged order.
        SignupFacade providedLoginService = module.provideSearchPlaylistUseCase(store, sdk, handler, config, session, loginManager, app, settings);
        // NullPointerException is thrown if the module returned null, before the value reaches the
        // caller.
        Preconditions.checkNotNullFromProvides(providedLoginService);
        return providedLoginService;
    }

    @Override
    public SignupFacade get() {
        // Providers are queried left to right on each call. One throwing stops the rest and skips
        // the module.
        return provideLoginService(module, storeProvider.get(), sdkProvider.get(), handlerProvider.get(), configProvider.get(), sessionProvider.get(), loginManagerProvider.get(), appProvider.get(), settingsProvider.get());
    }
}
