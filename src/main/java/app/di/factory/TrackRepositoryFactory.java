package app.di.factory;

import app.data.repository.AuthRepository;
import app.data.repository.PageRepository;
import app.data.repository.UserRepository;
import app.explore.facade.ContentSource;
import com.galraro.application.config.AppConfig;

/**
 * Builds a ContentSource from a PageRepository, UserRepository, AuthRepository and AppConfig.
 * cacheProvider yields AuthRepository and apiProvider yields PageRepository, so go by type.
 */
public final class TrackRepositoryFactory implements j.a.a {
    private final UseCaseModule module;

    private final j.a.a<PageRepository> apiProvider;

    private final j.a.a<UserRepository> storeProvider;

    private final j.a.a<AuthRepository> cacheProvider;

    private final j.a.a<AppConfig> appProvider;

    public TrackRepositoryFactory(UseCaseModule module, j.a.a<PageRepository> apiProvider, j.a.a<UserRepository> storeProvider, j.a.a<AuthRepository> cacheProvider, j.a.a<AppConfig> appProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.storeProvider = storeProvider;
        this.cacheProvider = cacheProvider;
        this.appProvider = appProvider;
    }

    public static TrackRepositoryFactory create(UseCaseModule module, j.a.a<PageRepository> apiProvider, j.a.a<UserRepository> storeProvider, j.a.a<AuthRepository> cacheProvider, j.a.a<AppConfig> appProvider) {
        return new TrackRepositoryFactory(module, apiProvider, storeProvider, cacheProvider, appProvider);
    }

    /**
     * Order mirrors provideContentSource. The result passes through h.a.b.e. A fresh module call
     * happens on every get().
     */
    public static ContentSource provideTrackRepository(UseCaseModule module, PageRepository api, UserRepository store, AuthRepository cache, AppConfig app) {
        ContentSource providedTrackRepository = module.provideContentSource(api, store, cache, app);
        h.a.b.e(providedTrackRepository);
        return providedTrackRepository;
    }

    @Override
    public ContentSource get() {
        return provideTrackRepository(module, apiProvider.get(), storeProvider.get(), cacheProvider.get(), appProvider.get());
    }
}
