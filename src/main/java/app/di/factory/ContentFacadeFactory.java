/*
 * Supplies a ContentFacade by getting one FeedRepository, StationService, ArtistRepository,
 * AlbumRepository, PlaylistService, ProfileService, TrackRepository and UserRepository from eight
 * providers and passing them, in that order, to UseCaseModule.provideFeedUseCase. The constructor
 * only stores the module and the providers, and nothing is resolved until get() runs. Each call to
 * get() resolves all eight dependencies again, and this class keeps no facade between calls. If
 * the module returns a null facade, an exception is thrown before it reaches the caller.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.AlbumRepository;
import app.data.repository.ArtistRepository;
import app.data.repository.FeedRepository;
import app.data.repository.PlaylistService;
import app.data.repository.ProfileService;
import app.data.repository.StationService;
import app.data.repository.TrackRepository;
import app.data.repository.UserRepository;
import app.users.facade.ContentFacade;

public final class ContentFacadeFactory implements Provider<ContentFacade> {
    private final UseCaseModule module;

    /**
     * Each of the eight provider fields is read once per get(). Their types are all different, so
     * passing them in the wrong order fails to compile rather than sending a dependency to the
     * wrong slot.
     */
    private final Provider<FeedRepository> sessionProvider;

    private final Provider<StationService> playerProvider;

    private final Provider<ArtistRepository> queueProvider;

    private final Provider<AlbumRepository> cacheProvider;

    private final Provider<PlaylistService> configProvider;

    private final Provider<ProfileService> eventsProvider;

    private final Provider<TrackRepository> clientProvider;

    private final Provider<UserRepository> storeProvider;

    /**
     * Stores references only and calls no provider, so building the dependencies waits until
     * get().
     */
    public ContentFacadeFactory(UseCaseModule module, Provider<FeedRepository> sessionProvider, Provider<StationService> playerProvider, Provider<ArtistRepository> queueProvider, Provider<AlbumRepository> cacheProvider, Provider<PlaylistService> configProvider, Provider<ProfileService> eventsProvider, Provider<TrackRepository> clientProvider, Provider<UserRepository> storeProvider) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.playerProvider = playerProvider;
        this.queueProvider = queueProvider;
        this.cacheProvider = cacheProvider;
        this.configProvider = configProvider;
        this.eventsProvider = eventsProvider;
        this.clientProvider = clientProvider;
        this.storeProvider = storeProvider;
    }

    /**
     * Passes its arguments straight to the constructor in the same order.
     */
    public static ContentFacadeFactory create(UseCaseModule module, Provider<FeedRepository> sessionProvider, Provider<StationService> playerProvider, Provider<ArtistRepository> queueProvider, Provider<AlbumRepository> cacheProvider, Provider<PlaylistService> configProvider, Provider<ProfileService> eventsProvider, Provider<TrackRepository> clientProvider, Provider<UserRepository> storeProvider) {
        return new ContentFacadeFactory(module, sessionProvider, playerProvider, queueProvider, cacheProvider, configProvider, eventsProvider, clientProvider, storeProvider);
    }

    /**
     * Static so a caller that already holds the instances can skip the providers. Argument order
     * mirrors provideFeedUseCase. The result passes through Preconditions.checkNotNullFromProvides
     * before it is returned.
     */
    public static ContentFacade providePlaybackController(UseCaseModule module, FeedRepository session, StationService player, ArtistRepository queue, AlbumRepository cache, PlaylistService config, ProfileService events, TrackRepository client, UserRepository store) {
        // The module's result is kept in a local so it can be checked. checkNotNullFromProvides
        // throws NullPointerException on null, so a null facade never leaves this method.
        ContentFacade providedContentFacade = module.provideFeedUseCase(session, player, queue, cache, config, events, client, store);
        Preconditions.checkNotNullFromProvides(providedContentFacade);
        return providedContentFacade;
    }

    @Override
    public ContentFacade get() {
        // Java evaluates arguments from left to right, so FeedRepository is fetched first and
        // UserRepository last. If one provider throws, the providers after it are not called and
        // the module is never reached.
        return providePlaybackController(module, sessionProvider.get(), playerProvider.get(), queueProvider.get(), cacheProvider.get(), configProvider.get(), eventsProvider.get(), clientProvider.get(), storeProvider.get());
    }
}
