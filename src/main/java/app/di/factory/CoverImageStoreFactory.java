/*
 * Supplies a CoverImageStore by getting a UrlResolver, PlaylistService, DownloadRepository and
 * DailyMotionConfiguration from four providers and passing them to
 * UseCaseModule.provideShareUseCase. The providers are only stored at construction and are
 * resolved again on every get(). If the module returns a null store, an exception is thrown before
 * it reaches the caller.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.DownloadRepository;
import app.data.repository.PlaylistService;
import app.data.repository.UrlResolver;
import app.library.api.CoverImageStore;
import com.galraro.application.config.DailyMotionConfiguration;

public final class CoverImageStoreFactory implements Provider<CoverImageStore> {
    private final UseCaseModule module;

    private final Provider<UrlResolver> userProvider;

    private final Provider<PlaylistService> configProvider;

    private final Provider<DownloadRepository> trackerProvider;

    private final Provider<DailyMotionConfiguration> appInfoProvider;

    /**
     * Only stores the module and the providers; no dependency is resolved until get().
     */
    public CoverImageStoreFactory(UseCaseModule module, Provider<UrlResolver> userProvider, Provider<PlaylistService> configProvider, Provider<DownloadRepository> trackerProvider, Provider<DailyMotionConfiguration> appInfoProvider) {
        this.module = module;
        this.userProvider = userProvider;
        this.configProvider = configProvider;
        this.trackerProvider = trackerProvider;
        this.appInfoProvider = appInfoProvider;
    }

    public static CoverImageStoreFactory create(UseCaseModule module, Provider<UrlResolver> userProvider, Provider<PlaylistService> configProvider, Provider<DownloadRepository> trackerProvider, Provider<DailyMotionConfiguration> appInfoProvider) {
        return new CoverImageStoreFactory(module, userProvider, configProvider, trackerProvider, appInfoProvider);
    }

    /**
     * Static entry point for callers that already hold the four dependencies. It passes them
     * unchanged to provideShareUseCase, and checkNotNullFromProvides throws NullPointerException
     * if the module returns null.
     */
    public static CoverImageStore provideProfileRepository(UseCaseModule module, UrlResolver user, PlaylistService config, DownloadRepository tracker, DailyMotionConfiguration appInfo) {
        CoverImageStore providedProfileRequester = module.provideShareUseCase(user, config, tracker, appInfo);
        Preconditions.checkNotNullFromProvides(providedProfileRequester);
        return providedProfileRequester;
    }

    @Override
    public CoverImageStore get() {
        // Arguments are evaluated from left to right, so UrlResolver is fetched first and
        // DailyMotionConfiguration last. An exception from one provider skips the providers after
        // it.
        return provideProfileRepository(module, userProvider.get(), configProvider.get(), trackerProvider.get(), appInfoProvider.get());
    }
}
