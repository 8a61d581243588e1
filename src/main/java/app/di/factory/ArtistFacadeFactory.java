/*
 * Supplies an ArtistFacade that UseCaseModule.provideArtistAlbumUseCase builds from an
 * ArtistRepository, an AlbumRepository and PlayerControls. get() reads the three providers and
 * passes the values, with the module, to provideProxyArtist, which throws if the module returns
 * null. Each get() repeats the build; no instance is stored.
 */
package app.di.factory;

import app.data.repository.AlbumRepository;
import app.data.repository.ArtistRepository;
import app.data.repository.PlayerControls;

import app.artist.service.ArtistFacade;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ArtistFacadeFactory implements Provider<ArtistFacade> {
    private final UseCaseModule module;
    /**
     * dProvider yields the ArtistRepository, bProvider the AlbumRepository and tProvider the
     * PlayerControls. Their distinct types keep them from being passed in the wrong slot.
     */
    private final Provider<ArtistRepository> dProvider;
    private final Provider<AlbumRepository> bProvider;
    private final Provider<PlayerControls> tProvider;

    public ArtistFacadeFactory(UseCaseModule module, Provider<ArtistRepository> dProvider,
                              Provider<AlbumRepository> bProvider, Provider<PlayerControls> tProvider) {
        this.module = module;
        this.dProvider = dProvider;
        this.bProvider = bProvider;
        this.tProvider = tProvider;
    }

    public static ArtistFacadeFactory create(UseCaseModule module, Provider<ArtistRepository> dProvider,
                                             Provider<AlbumRepository> bProvider, Provider<PlayerControls> tProvider) {
        return new ArtistFacadeFactory(module, dProvider, bProvider, tProvider);
    }

    public static ArtistFacade provideProxyArtist(UseCaseModule module, ArtistRepository artistRepository,
                                                     AlbumRepository albumRepository,
                                                     PlayerControls playerControls) {
        ArtistFacade artistAlbumUseCase = module.provideArtistAlbumUseCase(artistRepository, albumRepository, playerControls);
        Preconditions.checkNotNullFromProvides(artistAlbumUseCase);
        return artistAlbumUseCase;
    }

    @Override
    public ArtistFacade get() {
        // Resolution happens here rather than in the constructor, so the dependencies need not
        // exist when the factory is created.
        return provideProxyArtist(module, dProvider.get(), bProvider.get(), tProvider.get());
    }
}
