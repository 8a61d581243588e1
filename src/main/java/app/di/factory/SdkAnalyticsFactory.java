/*
 * Supplies a PlaybackQueue by calling AppModule.provideMediaQueue, which takes no arguments, and
 * throws if the result is null.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.playback.queue.PlaybackQueue;

public final class SdkAnalyticsFactory implements Provider<PlaybackQueue> {
    private final AppModule module;

    /**
     * The module is the only state this class holds. get() calls provideAnalytics directly, so
     * every call goes back to the module.
     */
    public SdkAnalyticsFactory(AppModule module) {
        this.module = module;
    }

    public static SdkAnalyticsFactory create(AppModule module) {
        return new SdkAnalyticsFactory(module);
    }

    public static PlaybackQueue provideAnalytics(AppModule module) {
        PlaybackQueue providedAnalytics = module.provideMediaQueue();
        Preconditions.checkNotNullFromProvides(providedAnalytics);
        return providedAnalytics;
    }

    @Override
    public PlaybackQueue get() {
        return provideAnalytics(module);
    }
}
