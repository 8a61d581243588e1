/*
 * Builds an OverviewFacade by handing eight dependencies to UseCaseModule.provideShareAdUseCase: a
 * UserRepository, ArtistRepository, StationService, AuthRepository, DeviceRepository,
 * LocalDataStore, PlayerControls and DownloadRepository. The module is fixed at construction,
 * while the eight providers are read again on each get(), so every dependency is resolved before
 * the module method runs. The factory caches nothing and returns the module's result only if it is
 * non-null.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.ArtistRepository;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.data.repository.StationService;
import app.data.repository.UserRepository;
import app.station.overview.facade.OverviewFacade;
import javax.inject.Provider;

public final class OverviewFacadeFactory implements Provider<OverviewFacade> {
    private final UseCaseModule module;

    /**
     * The provider fields are numbered by their position in the argument list of
     * provideShareAdUseCase; dependencyProvider1 feeds the first argument.
     */
    private final Provider<UserRepository> dependencyProvider1;

    private final Provider<ArtistRepository> dependencyProvider2;

    private final Provider<StationService> dependencyProvider3;

    private final Provider<AuthRepository> dependencyProvider4;

    private final Provider<DeviceRepository> dependencyProvider5;

    private final Provider<LocalDataStore> dependencyProvider6;

    private final Provider<PlayerControls> dependencyProvider7;

    private final Provider<DownloadRepository> dependencyProvider8;

    /**
     * The constructor only stores references and touches no provider, so creating the factory
     * resolves no dependency.
     */
    public OverviewFacadeFactory(UseCaseModule module, Provider<UserRepository> dependencyProvider1,
            Provider<ArtistRepository> dependencyProvider2, Provider<StationService> dependencyProvider3,
            Provider<AuthRepository> dependencyProvider4, Provider<DeviceRepository> dependencyProvider5,
            Provider<LocalDataStore> dependencyProvider6, Provider<PlayerControls> dependencyProvider7,
            Provider<DownloadRepository> dependencyProvider8) {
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

    /**
     * This does the same as calling the constructor and adds no check on the module or the
     * providers.
     */
    public static OverviewFacadeFactory create(UseCaseModule module,
            Provider<UserRepository> dependencyProvider1, Provider<ArtistRepository> dependencyProvider2,
            Provider<StationService> dependencyProvider3, Provider<AuthRepository> dependencyProvider4,
            Provider<DeviceRepository> dependencyProvider5, Provider<LocalDataStore> dependencyProvider6,
            Provider<PlayerControls> dependencyProvider7, Provider<DownloadRepository> dependencyProvider8) {
        return new OverviewFacadeFactory(module, dependencyProvider1, dependencyProvider2, dependencyProvider3, dependencyProvider4, dependencyProvider5, dependencyProvider6, dependencyProvider7, dependencyProvider8);
    }

    /**
     * The eight parameters are forwarded unchanged and in the same order to provideShareAdUseCase;
     * because all eight types differ, the compiler rejects any reordering.
     */
    public static OverviewFacade provideRepository(UseCaseModule instance, UserRepository p2, ArtistRepository p3,
            StationService p4, AuthRepository p5, DeviceRepository p6, LocalDataStore p7, PlayerControls p8,
            DownloadRepository p9) {
        // Nothing here catches an exception from the module method, so it reaches the caller of
        // get() unchanged.
        OverviewFacade provided = instance.provideShareAdUseCase(p2, p3, p4, p5, p6, p7, p8, p9);
        // The result goes through Preconditions.checkNotNullFromProvides, and then that same
        // reference is returned.
        Preconditions.checkNotNullFromProvides(provided);
        return provided;
    }

    @Override
    public OverviewFacade get() {
        // Java evaluates the arguments left to right, so the UserRepository provider runs first
        // and the DownloadRepository provider last; an exception from any of them ends the call
        // before the module is reached.
        return provideRepository(module, dependencyProvider1.get(), dependencyProvider2.get(), dependencyProvider3.get(), dependencyProvider4.get(), dependencyProvider5.get(), dependencyProvider6.get(), dependencyProvider7.get(), dependencyProvider8.get());
    }
}
