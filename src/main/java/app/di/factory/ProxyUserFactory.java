package app.di.factory;

import app.data.repository.TagSource;
import app.tag.data.TagContentFacade;

import h.a.b;
import javax.inject.Provider;

/**
 * Supplies a TagContentFacade through AppModule.provideTagEditUseCase, which needs only a
 * TagSource.
 */
public final class ProxyUserFactory implements Provider<TagContentFacade> {
    private final AppModule module;
    private final Provider<TagSource> zProvider;

    public ProxyUserFactory(AppModule module, Provider<TagSource> zProvider) {
        this.module = module;
        this.zProvider = zProvider;
    }

    public static ProxyUserFactory create(AppModule module, Provider<TagSource> zProvider) {
        return new ProxyUserFactory(module, zProvider);
    }

    public static TagContentFacade provideProxyUser(AppModule module, TagSource tagSource) {
        TagContentFacade tagEditUseCase = module.provideTagEditUseCase(tagSource);
        b.e(tagEditUseCase);
        return tagEditUseCase;
    }

    @Override
    public TagContentFacade get() {
        // The TagSource provider is read on each call, and this factory holds no instance.
        return provideProxyUser(module, zProvider.get());
    }
}
