package com.galraro.service.music.playback;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import com.galraro.service.music.facade.MusicPlayerFacade;

/**
 * Builds a new MusicPlayerController on every get() and caches nothing, so each call yields a
 * distinct controller.
 */
public final class PlayerFactory implements j.a.a<MusicPlayerController> {
    private final j.a.a<MusicPlayerFacade> musicServiceProvider;
    private final j.a.a<g.g.f.b.c> analyticsProvider;
    private final j.a.a<Analytics> settingsProvider;
    private final j.a.a<AppConfig> applicationProvider;

    public PlayerFactory(j.a.a<MusicPlayerFacade> musicServiceProvider, j.a.a<g.g.f.b.c> analyticsProvider, j.a.a<Analytics> settingsProvider, j.a.a<AppConfig> applicationProvider) {
        this.musicServiceProvider = musicServiceProvider;
        this.analyticsProvider = analyticsProvider;
        this.settingsProvider = settingsProvider;
        this.applicationProvider = applicationProvider;
    }

    public static PlayerFactory create(j.a.a<MusicPlayerFacade> musicServiceProvider,
                                       j.a.a<g.g.f.b.c> analyticsProvider,
                                       j.a.a<Analytics> settingsProvider,
                                       j.a.a<AppConfig> applicationProvider) {
        return new PlayerFactory(musicServiceProvider, analyticsProvider, settingsProvider,
                applicationProvider);
    }

    /**
     * Argument order must match the MusicPlayerController constructor: facade, g.g.f.b.c value,
     * Analytics, then AppConfig.
     */
    public static MusicPlayerController newInstance(MusicPlayerFacade musicServiceProvider,
                                                    g.g.f.b.c analyticsProvider, Analytics settingsProvider,
                                                    AppConfig applicationProvider) {
        return new MusicPlayerController(musicServiceProvider, analyticsProvider, settingsProvider,
                applicationProvider);
    }

    @Override
    public MusicPlayerController get() {
        // Each provider is asked anew on every call, in constructor order. Whether dependencies
        // are shared therefore depends on those providers.
        return newInstance(musicServiceProvider.get(), analyticsProvider.get(), settingsProvider.get(),
                applicationProvider.get());
    }
}
