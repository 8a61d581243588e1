/*
 * Assembles a LyricFacade through UseCaseModule.provideStationUseCase, which receives six
 * dependencies: a StationService, UserRepository, DeviceRepository, TrackRepository,
 * AuthRepository and PlayerControls. The factory holds the module plus one provider per
 * dependency; each get() fetches all six, runs the module method, and null-checks the result
 * before returning it.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.PlayerControls;
import app.data.repository.StationService;
import app.data.repository.TrackRepository;
import app.data.repository.UserRepository;
import app.playback.facade.LyricFacade;
import javax.inject.Provider;

public final class LyricFacadeFactory implements Provider<LyricFacade> {
    private final UseCaseModule module;

    /**
     * The six provider fields are numbered in the order their values are passed to
     * provideStationUseCase, starting with the StationService.
     */
    private final Provider<StationService> dependencyProvider1;

    private final Provider<UserRepository> dependencyProvider2;

    private final Provider<DeviceRepository> dependencyProvider3;

    private final Provider<TrackRepository> dependencyProvider4;

    private final Provider<AuthRepository> dependencyProvider5;

    private final Provider<PlayerControls> dependencyProvider6;

    /**
     * The constructor only stores references, and none of the providers is called until get().
     */
    public LyricFacadeFactory(UseCaseModule module, Provider<StationService> dependencyProvider1,
            Provider<UserRepository> dependencyProvider2, Provider<DeviceRepository> dependencyProvider3,
            Provider<TrackRepository> dependencyProvider4, Provider<AuthRepository> dependencyProvider5,
            Provider<PlayerControls> dependencyProvider6) {
        this.module = module;

        this.dependencyProvider1 = dependencyProvider1;

        this.dependencyProvider2 = dependencyProvider2;

        this.dependencyProvider3 = dependencyProvider3;

        this.dependencyProvider4 = dependencyProvider4;

        this.dependencyProvider5 = dependencyProvider5;

        this.dependencyProvider6 = dependencyProvider6;
    }

    public static LyricFacadeFactory create(UseCaseModule module,
            Provider<StationService> dependencyProvider1, Provider<UserRepository> dependencyProvider2,
            Provider<DeviceRepository> dependencyProvider3, Provider<TrackRepository> dependencyProvider4,
            Provider<AuthRepository> dependencyProvider5, Provider<PlayerControls> dependencyProvider6) {
        return new LyricFacadeFactory(module, dependencyProvider1, dependencyProvider2, dependencyProvider3, dependencyProvider4, dependencyProvider5, dependencyProvider6);
    }

    /**
     * Being static, this lets the same construction path run with dependencies already in hand;
     * the six types all differ, so passing them in the wrong order fails to compile.
     */
    public static LyricFacade provideClient(UseCaseModule instance, StationService p2, UserRepository p3,
            DeviceRepository p4, TrackRepository p5, AuthRepository p6, PlayerControls p7) {
        LyricFacade provided = instance.provideStationUseCase(p2, p3, p4, p5, p6, p7);
        Preconditions.checkNotNullFromProvides(provided);
        return provided;
    }

    @Override
    public LyricFacade get() {
        // Every call fetches six values from the providers and runs the module method again; the
        // factory keeps nothing between calls.
        return provideClient(module, dependencyProvider1.get(), dependencyProvider2.get(), dependencyProvider3.get(), dependencyProvider4.get(), dependencyProvider5.get(), dependencyProvider6.get());
    }
}
