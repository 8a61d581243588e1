/*
 * Adapts UseCaseModule.provideUserTagUseCase to the Provider interface. get() pulls a
 * UserRepository and a TagSource from the two held providers and hands them to the static
 * provideProxyLibrary. That method calls the module and returns its TagFacade only after
 * Preconditions.checkNotNullFromProvides accepts it. The static create and provideProxyLibrary let
 * callers build either the factory or the object without holding an instance first.
 */
package app.di.factory;

import app.data.repository.TagSource;
import app.data.repository.UserRepository;
import onboarding.facade.TagFacade;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a TagFacade through AppModule.provideUserTagUseCase from a UserRepository and a
 * TagSource.
 */
public final class TagFacadeFactory implements Provider<TagFacade> {
    private final UseCaseModule module;
    private final Provider<UserRepository> dataProvider;
    private final Provider<TagSource> zProvider;

    public TagFacadeFactory(UseCaseModule module, Provider<UserRepository> dataProvider,
                             Provider<TagSource> zProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
        this.zProvider = zProvider;
    }

    public static TagFacadeFactory create(UseCaseModule module, Provider<UserRepository> dataProvider,
                                            Provider<TagSource> zProvider) {
        return new TagFacadeFactory(module, dataProvider, zProvider);
    }

    /**
     * Arguments reach provideUserTagUseCase in the same order, user repository first.
     * Preconditions.checkNotNullFromProvides throws rather than let a null from the module escape
     * as a TagFacade.
     */
    public static TagFacade provideProxyLibrary(UseCaseModule module, UserRepository userRepository, TagSource tagSource) {
        TagFacade userTagUseCase = module.provideUserTagUseCase(userRepository, tagSource);
        Preconditions.checkNotNullFromProvides(userTagUseCase);
        return userTagUseCase;
    }

    @Override
    public TagFacade get() {
        // Both providers are read anew on each call, so this factory never holds a built
        // TagFacade.
        return provideProxyLibrary(module, dataProvider.get(), zProvider.get());
    }
}
