package app.di.factory;

import app.data.repository.DownloadRepository;
import app.data.repository.PlaylistService;
import app.data.repository.UrlResolver;
import app.library.api.CoverImageStore;
import com.galraro.application.config.DailyMotionConfiguration;

/**
 * Produces a CoverImageStore, not a profile repository, from four providers. Each get() calls
 * provideCoverImageStore again, so any single shared instance must come from the module or from
 * whatever wraps this factory.
 */
public final class ProfileRepositoryFactory2 implements j.a.a {
    private final UseCaseModule module;

    private final j.a.a<UrlResolver> userProvider;

    private final j.a.a<PlaylistService> configProvider;

    private final j.a.a<DownloadRepository> trackerProvider;

    private final j.a.a<DailyMotionConfiguration> appInfoProvider;

    public ProfileRepositoryFactory2(UseCaseModule module, j.a.a<UrlResolver> userProvider, j.a.a<PlaylistService> configProvider, j.a.a<DownloadRepository> trackerProvider, j.a.a<DailyMotionConfiguration> appInfoProvider) {
        this.module = module;
        this.userProvider = userProvider;
        this.configProvider = configProvider;
        this.trackerProvider = trackerProvider;
        this.appInfoProvider = appInfoProvider;
    }

    public static ProfileRepositoryFactory2 create(UseCaseModule module, j.a.a<UrlResolver> userProvider, j.a.a<PlaylistService> configProvider, j.a.a<DownloadRepository> trackerProvider, j.a.a<DailyMotionConfiguration> appInfoProvider) {
        return new ProfileRepositoryFactory2(module, userProvider, configProvider, trackerProvider, appInfoProvider);
    }

    /**
     * Order user, config, tracker, appInfo mirrors provideCoverImageStore. All four types differ,
     * so a swap fails to compile rather than passing the wrong value.
     */
    public static CoverImageStore provideProfileRepository(UseCaseModule module, UrlResolver user, PlaylistService config, DownloadRepository tracker, DailyMotionConfiguration appInfo) {
        CoverImageStore providedProfileRequester = module.provideCoverImageStore(user, config, tracker, appInfo);
        h.a.b.e(providedProfileRequester);
        return providedProfileRequester;
    }

    @Override
    public CoverImageStore get() {
        // If any provider throws, the module is not called.
        return provideProfileRepository(module, userProvider.get(), configProvider.get(), trackerProvider.get(), appInfoProvider.get());
    }
}
