/*
 * Adapts UseCaseModule.provideMediaUseCase into a Provider of ContentSource. get() reads its four
 * providers and passes the values, with the module, to the static provideTrackRepository, which
 * makes the module call and rejects a null result. No result is stored, so each get() yields
 * whatever the module builds on that call.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.AuthRepository;
import app.data.repository.PageRepository;
import app.data.repository.UserRepository;
import app.explore.facade.ContentSource;
import com.galraro.application.config.AppConfig;

/**
 * Builds a ContentSource from a PageRepository, UserRepository, AuthRepository and AppConfig.
 * cacheProvider yields AuthRepository and apiProvider yields PageRepository, so go by type.
 */
public final class ContentSourceFactory implements Provider<ContentSource> {
    private final UseCaseModule module;

    private final Provider<PageRepository> apiProvider;

    private final Provider<UserRepository> storeProvider;

    private final Provider<AuthRepository> cacheProvider;

    private final Provider<AppConfig> appProvider;

    public ContentSourceFactory(UseCaseModule module, Provider<PageRepository> apiProvider, Provider<UserRepository> storeProvider, Provider<AuthRepository> cacheProvider, Provider<AppConfig> appProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.storeProvider = storeProvider;
        this.cacheProvider = cacheProvider;
        this.appProvider = appProvider;
    }

    public static ContentSourceFactory create(UseCaseModule module, Provider<PageRepository> apiProvider, Provider<UserRepository> storeProvider, Provider<AuthRepository> cacheProvider, Provider<AppConfig> appProvider) {
        return new ContentSourceFactory(module, apiProvider, storeProvider, cacheProvider, appProvider);
    }

    /**
     * Order mirrors provideContentSource. The result passes through
     * Preconditions.checkNotNullFromProvides. A fresh module call happens on every get().
     */
    public static ContentSource provideTrackRepository(UseCaseModule module, PageRepository api, UserRepository store, AuthRepository cache, AppConfig app) {
        ContentSource providedTrackRepository = module.provideMediaUseCase(api, store, cache, app);
        // Throws if provideMediaUseCase returned null, so neither get() nor a direct caller of
        // this method ever sees null.
        Preconditions.checkNotNullFromProvides(providedTrackRepository);
        return providedTrackRepository;
    }

    @Override
    public ContentSource get() {
        // Arguments are evaluated left to right, so the page, user and auth repositories and then
        // the AppConfig are fetched in that order; if one provider throws, the later ones and the
        // module are not reached.
        return provideTrackRepository(module, apiProvider.get(), storeProvider.get(), cacheProvider.get(), appProvider.get());
    }
}
