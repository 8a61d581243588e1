package app.di.factory;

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
 * TrackRepositoryFactory also produces. Each get() fetches all eleven and calls
 * provideExploreService again.
 */
public final class MediaRepositoryFactory implements j.a.a {
    private final UseCaseModule module;

    private final j.a.a<DeviceRepository> userProvider;

    private final j.a.a<StationService> trackProvider;

    private final j.a.a<ArtistRepository> albumProvider;

    private final j.a.a<AlbumRepository> artistProvider;

    private final j.a.a<PlaylistService> playlistProvider;

    private final j.a.a<PodcastService> cacheProvider;

    private final j.a.a<TagSource> sessionProvider;

    private final j.a.a<UrlResolver> profileProvider;

    private final j.a.a<ContentSource> eventProvider;

    private final j.a.a<AuthRepository> storeProvider;

    private final j.a.a<DailymotionRepository> downloadProvider;

    /**
     * Names and types cross here. albumProvider yields ArtistRepository and artistProvider yields
     * AlbumRepository, while userProvider is a DeviceRepository. Keep types in the order
     * provideExploreService expects. A null provider surfaces only at get().
     */
    public MediaRepositoryFactory(UseCaseModule module, j.a.a<DeviceRepository> userProvider, j.a.a<StationService> trackProvider, j.a.a<ArtistRepository> albumProvider, j.a.a<AlbumRepository> artistProvider, j.a.a<PlaylistService> playlistProvider, j.a.a<PodcastService> cacheProvider, j.a.a<TagSource> sessionProvider, j.a.a<UrlResolver> profileProvider, j.a.a<ContentSource> eventProvider, j.a.a<AuthRepository> storeProvider, j.a.a<DailymotionRepository> downloadProvider) {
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

    public static MediaRepositoryFactory create(UseCaseModule module, j.a.a<DeviceRepository> userProvider, j.a.a<StationService> trackProvider, j.a.a<ArtistRepository> albumProvider, j.a.a<AlbumRepository> artistProvider, j.a.a<PlaylistService> playlistProvider, j.a.a<PodcastService> cacheProvider, j.a.a<TagSource> sessionProvider, j.a.a<UrlResolver> profileProvider, j.a.a<ContentSource> eventProvider, j.a.a<AuthRepository> storeProvider, j.a.a<DailymotionRepository> downloadProvider) {
        return new MediaRepositoryFactory(module, userProvider, trackProvider, albumProvider, artistProvider, playlistProvider, cacheProvider, sessionProvider, profileProvider, eventProvider, storeProvider, downloadProvider);
    }

    /**
     * All eleven types differ, so a misordered call fails to compile. The result passes through
     * h.a.b.e before it is returned.
     */
    public static ExploreService provideMediaRepository(UseCaseModule module, DeviceRepository user, StationService track, ArtistRepository album, AlbumRepository artist, PlaylistService playlist, PodcastService cache, TagSource session, UrlResolver profile, ContentSource event, AuthRepository store, DailymotionRepository download) {
        ExploreService providedExploreService = module.provideExploreService(user, track, album, artist, playlist, cache, session, profile, event, store, download);
        h.a.b.e(providedExploreService);
        return providedExploreService;
    }

    @Override
    public ExploreService get() {
        // Evaluation runs left to right. If an early provider throws, the later ones and the
        // module are never reached.
        return provideMediaRepository(module, userProvider.get(), trackProvider.get(), albumProvider.get(), artistProvider.get(), playlistProvider.get(), cacheProvider.get(), sessionProvider.get(), profileProvider.get(), eventProvider.get(), storeProvider.get(), downloadProvider.get());
    }
}
