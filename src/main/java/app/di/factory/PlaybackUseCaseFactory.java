/*
 * Assembles a PlaybackUseCase from nine repository and service dependencies, one of them
 * Analytics, by calling PlaybackModule.providePlaybackManager. Each dependency has its own
 * provider field. get() pulls one value from each and routes them through the static
 * provideSearchRepository, which also serves callers that already hold the nine values. The
 * constructor, create, provideSearchRepository and get all list the dependencies in one order, so
 * adding or removing one means editing all four. No built instance is kept.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PodcastService;
import app.data.repository.PlayerControls;
import app.data.repository.StreamService;
import app.data.repository.TrackRepository;
import app.data.repository.UserRepository;
import app.playback.PlaybackUseCase;
import com.galraro.common.Analytics;

/**
 * Builds a PlaybackUseCase through PlaybackModule from nine providers. The names are misleading:
 * contextProvider yields a StreamService, not an Android Context, and appProvider yields
 * Analytics.
 */
public final class PlaybackUseCaseFactory implements Provider<PlaybackUseCase> {
    /**
     * The module whose providePlaybackManager does the construction; it is held for the factory's
     * lifetime.
     */
    private final PlaybackModule module;

    private final Provider<StreamService> contextProvider;

    private final Provider<UserRepository> dtoProvider;

    private final Provider<DeviceRepository> apiProvider;

    private final Provider<TrackRepository> mapperProvider;

    /**
     * Several field names here do not match their types: cacheProvider holds a PodcastService,
     * configProvider a LocalDataStore and trackerProvider a DownloadRepository. Go by the generic
     * type when wiring.
     */
    private final Provider<PodcastService> cacheProvider;

    private final Provider<LocalDataStore> configProvider;

    private final Provider<DownloadRepository> trackerProvider;

    /**
     * Supplies PlayerControls, the same type that PlayerControlsFactory builds.
     */
    private final Provider<PlayerControls> settingsProvider;

    private final Provider<Analytics> appProvider;

    public PlaybackUseCaseFactory(PlaybackModule module, Provider<StreamService> contextProvider, Provider<UserRepository> dtoProvider, Provider<DeviceRepository> apiProvider, Provider<TrackRepository> mapperProvider, Provider<PodcastService> cacheProvider, Provider<LocalDataStore> configProvider, Provider<DownloadRepository> trackerProvider, Provider<PlayerControls> settingsProvider, Provider<Analytics> appProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.dtoProvider = dtoProvider;
        this.apiProvider = apiProvider;
        this.mapperProvider = mapperProvider;
        this.cacheProvider = cacheProvider;
        this.configProvider = configProvider;
        this.trackerProvider = trackerProvider;
        this.settingsProvider = settingsProvider;
        this.appProvider = appProvider;
    }

    /**
     * Only wraps the constructor and checks none of the providers, so a null provider shows up as
     * a NullPointerException only when get() calls it.
     */
    public static PlaybackUseCaseFactory create(PlaybackModule module, Provider<StreamService> contextProvider, Provider<UserRepository> dtoProvider, Provider<DeviceRepository> apiProvider, Provider<TrackRepository> mapperProvider, Provider<PodcastService> cacheProvider, Provider<LocalDataStore> configProvider, Provider<DownloadRepository> trackerProvider, Provider<PlayerControls> settingsProvider, Provider<Analytics> appProvider) {
        return new PlaybackUseCaseFactory(module, contextProvider, dtoProvider, apiProvider, mapperProvider, cacheProvider, configProvider, trackerProvider, settingsProvider, appProvider);
    }

    /**
     * Argument order mirrors providePlaybackUseCase. The nine types are all distinct, so a
     * reordering is caught at compile time. The result passes through
     * Preconditions.checkNotNullFromProvides before return.
     */
    public static PlaybackUseCase provideSearchRepository(PlaybackModule module, StreamService context, UserRepository dto, DeviceRepository api, TrackRepository mapper, PodcastService cache, LocalDataStore config, DownloadRepository tracker, PlayerControls settings, Analytics app) {
        // The mapping is positional: context goes to the module's first parameter and app to its
        // last, with the other seven in the order of this method's signature.
        PlaybackUseCase providedSearchRepositoryImpl = module.providePlaybackManager(context, dto, api, mapper, cache, config, tracker, settings, app);
        Preconditions.checkNotNullFromProvides(providedSearchRepositoryImpl);
        return providedSearchRepositoryImpl;
    }

    @Override
    public PlaybackUseCase get() {
        // Providers are queried left to right, once per get(). An exception from any of them stops
        // the chain before the module runs.
        return provideSearchRepository(module, contextProvider.get(), dtoProvider.get(), apiProvider.get(), mapperProvider.get(), cacheProvider.get(), configProvider.get(), trackerProvider.get(), settingsProvider.get(), appProvider.get());
    }
}
