/*
 * Builds SessionFacade objects through UseCaseModule.provideSettingCacheUseCase, which receives a
 * PlayerControls, an AuthRepository and a DownloadRepository. The constructor stores the three
 * providers, and they are read only inside get(). On every call, get() resolves them and hands the
 * values to the static provideProxyPages. Callers that already hold the three dependencies can
 * call provideProxyPages directly and skip the providers.
 */
package app.di.factory;

import app.data.repository.AuthRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.PlayerControls;
import app.playback.facade.SessionFacade;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionFacadeFactory implements Provider<SessionFacade> {
    private final UseCaseModule module;
    /**
     * pagesProvider supplies the PlayerControls, entryProvider the AuthRepository and
     * loaderProvider the DownloadRepository, in the same order as the module method's parameters.
     */
    private final Provider<PlayerControls> pagesProvider;
    private final Provider<AuthRepository> entryProvider;
    private final Provider<DownloadRepository> loaderProvider;

    public SessionFacadeFactory(UseCaseModule module, Provider<PlayerControls> pagesProvider,
                         Provider<AuthRepository> entryProvider,
                         Provider<DownloadRepository> loaderProvider) {
        this.module = module;
        this.pagesProvider = pagesProvider;
        this.entryProvider = entryProvider;
        this.loaderProvider = loaderProvider;
    }

    public static SessionFacadeFactory create(UseCaseModule module, Provider<PlayerControls> pagesProvider,
                                       Provider<AuthRepository> entryProvider,
                                       Provider<DownloadRepository> loaderProvider) {
        return new SessionFacadeFactory(module, pagesProvider, entryProvider, loaderProvider);
    }

    public static SessionFacade provideProxyPages(UseCaseModule module,
                                         PlayerControls pageRepository, AuthRepository trackEntryPointRepository,
                                         DownloadRepository trackDataLoader) {
        SessionFacade settingCacheUseCase = module.provideSettingCacheUseCase(pageRepository, trackEntryPointRepository, trackDataLoader);
        // A null from the module becomes a NullPointerException at this point rather than at a
        // later use.
        Preconditions.checkNotNullFromProvides(settingCacheUseCase);
        return settingCacheUseCase;
    }

    @Override
    public SessionFacade get() {
        return provideProxyPages(module, pagesProvider.get(), entryProvider.get(), loaderProvider.get());
    }
}
