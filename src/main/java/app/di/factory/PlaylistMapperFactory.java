package app.di.factory;

import app.account.facade2.ContentLanguageFacade;
import app.data.repository.UserRepository;

/**
 * Despite its name, yields a ContentLanguageFacade built from one UserRepository. Nothing is
 * cached, so each get() calls provideContentLanguageFacade again.
 */
public final class PlaylistMapperFactory implements j.a.a {
    private final UseCaseModule module;

    private final j.a.a<UserRepository> dtoProvider;

    public PlaylistMapperFactory(UseCaseModule module, j.a.a<UserRepository> dtoProvider) {
        this.module = module;
        this.dtoProvider = dtoProvider;
    }

    public static PlaylistMapperFactory create(UseCaseModule module, j.a.a<UserRepository> dtoProvider) {
        return new PlaylistMapperFactory(module, dtoProvider);
    }

    /**
     * The result passes through h.a.b.e before it is returned.
     */
    public static ContentLanguageFacade providePlaylistMapper(UseCaseModule module, UserRepository dto) {
        ContentLanguageFacade providedPlaylistMapper = module.provideContentLanguageFacade(dto);
        h.a.b.e(providedPlaylistMapper);
        return providedPlaylistMapper;
    }

    @Override
    public ContentLanguageFacade get() {
        return providePlaylistMapper(module, dtoProvider.get());
    }
}
