/*
 * Produces an app.billing.api.AccountRepository by passing eight dependencies to
 * UseCaseModule.provideTokenDeviceUseCase: an AuthRepository, DeviceRepository, UserRepository,
 * PreferenceRepository, LocalDataStore, PackagesRepository, AppConfig and Analytics. Each get()
 * reads all eight providers in that order, calls the module method once, and returns the result
 * after a non-null check. No instance is kept between calls.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.billing.api.AccountRepository;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PackagesRepository;
import app.data.repository.PreferenceRepository;
import app.data.repository.UserRepository;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import javax.inject.Provider;

/**
 * The bound type is the AccountRepository from app.billing.api, so whatever is injected through
 * this factory is what provideTokenDeviceUseCase returns.
 */
public final class PlaybackServiceFactory implements Provider<AccountRepository> {
    private final UseCaseModule module;

    private final Provider<AuthRepository> dependencyProvider1;

    private final Provider<DeviceRepository> dependencyProvider2;

    private final Provider<UserRepository> dependencyProvider3;

    private final Provider<PreferenceRepository> dependencyProvider4;

    private final Provider<LocalDataStore> dependencyProvider5;

    private final Provider<PackagesRepository> dependencyProvider6;

    /**
     * AppConfig and Analytics come from outside app.data.repository, yet they are supplied through
     * providers in the same way as the repositories.
     */
    private final Provider<AppConfig> dependencyProvider7;

    private final Provider<Analytics> dependencyProvider8;

    /**
     * Stores the module and the providers as given; nothing here checks them for null.
     */
    public PlaybackServiceFactory(UseCaseModule module, Provider<AuthRepository> dependencyProvider1,
            Provider<DeviceRepository> dependencyProvider2, Provider<UserRepository> dependencyProvider3,
            Provider<PreferenceRepository> dependencyProvider4, Provider<LocalDataStore> dependencyProvider5,
            Provider<PackagesRepository> dependencyProvider6, Provider<AppConfig> dependencyProvider7,
            Provider<Analytics> dependencyProvider8) {
        this.module = module;

        this.dependencyProvider1 = dependencyProvider1;

        this.dependencyProvider2 = dependencyProvider2;

        this.dependencyProvider3 = dependencyProvider3;

        this.dependencyProvider4 = dependencyProvider4;

        this.dependencyProvider5 = dependencyProvider5;

        this.dependencyProvider6 = dependencyProvider6;

        this.dependencyProvider7 = dependencyProvider7;

        this.dependencyProvider8 = dependencyProvider8;
    }

    public static PlaybackServiceFactory create(UseCaseModule module,
            Provider<AuthRepository> dependencyProvider1, Provider<DeviceRepository> dependencyProvider2,
            Provider<UserRepository> dependencyProvider3, Provider<PreferenceRepository> dependencyProvider4,
            Provider<LocalDataStore> dependencyProvider5, Provider<PackagesRepository> dependencyProvider6,
            Provider<AppConfig> dependencyProvider7, Provider<Analytics> dependencyProvider8) {
        return new PlaybackServiceFactory(module, dependencyProvider1, dependencyProvider2, dependencyProvider3, dependencyProvider4, dependencyProvider5, dependencyProvider6, dependencyProvider7, dependencyProvider8);
    }

    /**
     * All parameter types differ, so the compiler enforces this order against the signature of
     * provideTokenDeviceUseCase.
     */
    public static AccountRepository provideEntity(UseCaseModule instance, AuthRepository p2, DeviceRepository p3,
            UserRepository p4, PreferenceRepository p5, LocalDataStore p6, PackagesRepository p7, AppConfig p8,
            Analytics p9) {
        // Any exception from the module method passes out of get() unchanged.
        AccountRepository provided = instance.provideTokenDeviceUseCase(p2, p3, p4, p5, p6, p7, p8, p9);
        // The module's result is handed to Preconditions.checkNotNullFromProvides, and then that
        // same reference is returned.
        Preconditions.checkNotNullFromProvides(provided);
        return provided;
    }

    @Override
    public AccountRepository get() {
        // The providers are called left to right, the AuthRepository first and Analytics last,
        // before the module method runs; if one throws, the later ones are never called.
        return provideEntity(module, dependencyProvider1.get(), dependencyProvider2.get(), dependencyProvider3.get(), dependencyProvider4.get(), dependencyProvider5.get(), dependencyProvider6.get(), dependencyProvider7.get(), dependencyProvider8.get());
    }
}
