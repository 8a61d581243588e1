/*
 * Supplies a ContentLanguageFacade that UseCaseModule.provideUserCacheUseCase makes from a single
 * UserRepository. get() resolves that repository from dtoProvider and passes it to
 * providePlaylistMapper. That static path is also open to callers that already hold a repository.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.account.facade2.ContentLanguageFacade;
import app.data.repository.UserRepository;

public final class ContentLanguageFacadeFactory implements Provider<ContentLanguageFacade> {
    private final UseCaseModule module;

    /**
     * Yields the UserRepository; it is read only inside get(), never at construction.
     */
    private final Provider<UserRepository> dtoProvider;

    public ContentLanguageFacadeFactory(UseCaseModule module, Provider<UserRepository> dtoProvider) {
        this.module = module;
        this.dtoProvider = dtoProvider;
    }

    public static ContentLanguageFacadeFactory create(UseCaseModule module, Provider<UserRepository> dtoProvider) {
        return new ContentLanguageFacadeFactory(module, dtoProvider);
    }

    /**
     * The result passes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static ContentLanguageFacade providePlaylistMapper(UseCaseModule module, UserRepository dto) {
        ContentLanguageFacade providedPlaylistMapper = module.provideUserCacheUseCase(dto);
        Preconditions.checkNotNullFromProvides(providedPlaylistMapper);
        return providedPlaylistMapper;
    }

    @Override
    public ContentLanguageFacade get() {
        // No instance is kept, so each call asks the module again.
        return providePlaylistMapper(module, dtoProvider.get());
    }
}
