/*
 * Supplies an ExploreService that UseCaseModule.provideShareContentUseCase assembles from eleven
 * dependencies: a DeviceRepository, StationService, ArtistRepository, AlbumRepository,
 * PlaylistService, PodcastService, TagSource, UrlResolver, ContentSource, AuthRepository and
 * DailymotionRepository. The factory stores the module and one provider per dependency. get()
 * resolves them left to right and passes the values straight to provideMediaRepository, whose
 * parameter order matches that of the module method. A null from the module ends in a
 * NullPointerException instead of a null being injected.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.AlbumRepository;
import app.data.repository.ArtistRepository;
import app.data.repository.AuthRepository;
import app.data.repository.DailymotionRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.PlaylistService;
import app.data.repository.PodcastService;
import app.data.repository.StationService;
import app.data.repository.TagSource;
import app.data.repository.UrlResolver;
import app.explore.facade.ContentSource;
import app.explore.facade.ExploreService;

/**
 * Builds an ExploreService from eleven providers. eventProvider supplies a ContentSource, which
 * ContentSourceFactory also produces. Each get() fetches all eleven and calls
 * provideExploreService again.
 */
public final class ExploreServiceFactory implements Provider<ExploreService> {
    private final UseCaseModule module;

    /**
     * Match each field by its type, not its name: userProvider gives the DeviceRepository,
     * trackProvider the StationService, albumProvider the ArtistRepository and artistProvider the
     * AlbumRepository.
     */
    private final Provider<DeviceRepository> userProvider;

    private final Provider<StationService> trackProvider;

    private final Provider<ArtistRepository> albumProvider;

    private final Provider<AlbumRepository> artistProvider;

    private final Provider<PlaylistService> playlistProvider;

    /**
     * cacheProvider gives the PodcastService, sessionProvider the TagSource and profileProvider
     * the UrlResolver.
     */
    private final Provider<PodcastService> cacheProvider;

    private final Provider<TagSource> sessionProvider;

    private final Provider<UrlResolver> profileProvider;

    /**
     * Supplies the ContentSource that is passed as the ninth dependency.
     */
    private final Provider<ContentSource> eventProvider;

    /**
     * storeProvider gives the AuthRepository and downloadProvider the DailymotionRepository, which
     * are the last two arguments.
     */
    private final Provider<AuthRepository> storeProvider;

    private final Provider<DailymotionRepository> downloadProvider;

    /**
     * The constructor only stores its arguments. No provider is read until get() runs, so the
     * dependencies may be created later than the factory.
     */
    public ExploreServiceFactory(UseCaseModule module, Provider<DeviceRepository> userProvider, Provider<StationService> trackProvider, Provider<ArtistRepository> albumProvider, Provider<AlbumRepository> artistProvider, Provider<PlaylistService> playlistProvider, Provider<PodcastService> cacheProvider, Provider<TagSource> sessionProvider, Provider<UrlResolver> profileProvider, Provider<ContentSource> eventProvider, Provider<AuthRepository> storeProvider, Provider<DailymotionRepository> downloadProvider) {
        this.module = module;
        this.userProvider = userProvider;
        this.trackProvider = trackProvider;
        this.albumProvider = albumProvider;
        this.artistProvider = artistProvider;
        this.playlistProvider = playlistProvider;
        this.cacheProvider = cacheProvider;
        this.sessionProvider = sessionProvider;
        this.profileProvider = profileProvider;
        this.eventProvider = eventProvider;
        this.storeProvider = storeProvider;
        this.downloadProvider = downloadProvider;
    }

    /**
     * This static entry mirrors the constructor and takes the same twelve arguments in the same
     * order.
     */
    public static ExploreServiceFactory create(UseCaseModule module, Provider<DeviceRepository> userProvider, Provider<StationService> trackProvider, Provider<ArtistRepository> albumProvider, Provider<AlbumRepository> artistProvider, Provider<PlaylistService> playlistProvider, Provider<PodcastService> cacheProvider, Provider<TagSource> sessionProvider, Provider<UrlResolver> profileProvider, Provider<ContentSource> eventProvider, Provider<AuthRepository> storeProvider, Provider<DailymotionRepository> downloadProvider) {
        return new ExploreServiceFactory(module, userProvider, trackProvider, albumProvider, artistProvider, playlistProvider, cacheProvider, sessionProvider, profileProvider, eventProvider, storeProvider, downloadProvider);
    }

    /**
     * All eleven types differ, so a misordered call fails to compile. The result passes through
     * Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static ExploreService provideMediaRepository(UseCaseModule module, DeviceRepository user, StationService track, ArtistRepository album, AlbumRepository artist, PlaylistService playlist, PodcastService cache, TagSource session, UrlResolver profile, ContentSource event, AuthRepository store, DailymotionRepository download) {
        ExploreService providedExploreService = module.provideShareContentUseCase(user, track, album, artist, playlist, cache, session, profile, event, store, download);
        Preconditions.checkNotNullFromProvides(providedExploreService);
        return providedExploreService;
    }

    @Override
    public ExploreService get() {
        // Java evaluates arguments left to right, so userProvider is read first and
        // downloadProvider last. If one provider throws, the providers after it are not read and
        // the module is not called.
        return provideMediaRepository(module, userProvider.get(), trackProvider.get(), albumProvider.get(), artistProvider.get(), playlistProvider.get(), cacheProvider.get(), sessionProvider.get(), profileProvider.get(), eventProvider.get(), storeProvider.get(), downloadProvider.get());
    }
}
