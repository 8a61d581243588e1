/*
 * Creates TagContentFacade objects from UseCaseModule.provideTagEditUseCase, given one TagSource.
 * On each call, get() reads zProvider, a Provider<TagSource>, and passes the value through
 * provideProxyUser. That method rejects a null result from the module with a NullPointerException.
 */
package app.di.factory;

import app.data.repository.TagSource;
import app.tag.data.TagContentFacade;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TagContentFacadeFactory implements Provider<TagContentFacade> {
    private final UseCaseModule module;
    private final Provider<TagSource> zProvider;

    public TagContentFacadeFactory(UseCaseModule module, Provider<TagSource> zProvider) {
        this.module = module;
        this.zProvider = zProvider;
    }

    public static TagContentFacadeFactory create(UseCaseModule module, Provider<TagSource> zProvider) {
        return new TagContentFacadeFactory(module, zProvider);
    }

    public static TagContentFacade provideProxyUser(UseCaseModule module, TagSource tagSource) {
        TagContentFacade tagEditUseCase = module.provideTagEditUseCase(tagSource);
        Preconditions.checkNotNullFromProvides(tagEditUseCase);
        return tagEditUseCase;
    }

    @Override
    public TagContentFacade get() {
        // Each call resolves the TagSource anew, so the facade is only as shared as whatever
        // zProvider returns.
        return provideProxyUser(module, zProvider.get());
    }
}
