/*
 * Supplies MusicPlayerController instances from four stored Providers. The constructor, or the
 * static create that forwards to it, only keeps the providers. Each get() then asks every provider
 * for a value and hands all four to newInstance, which calls the controller's constructor.
 */
package com.galraro.service.music.playback;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import com.galraro.service.music.player.MusicPlayerFacade;

public final class PlayerFactory implements javax.inject.Provider<MusicPlayerController> {
    /**
     * Field names do not match contents: analyticsProvider supplies the PlaybackUseCase,
     * settingsProvider the Analytics and applicationProvider the AppConfig.
     */
    private final javax.inject.Provider<MusicPlayerFacade> musicServiceProvider;
    private final javax.inject.Provider<app.playback.PlaybackUseCase> analyticsProvider;
    private final javax.inject.Provider<Analytics> settingsProvider;
    private final javax.inject.Provider<AppConfig> applicationProvider;

    /**
     * None of the providers is called here, so the dependencies are only resolved when get() runs.
     */
    public PlayerFactory(javax.inject.Provider<MusicPlayerFacade> musicServiceProvider, javax.inject.Provider<app.playback.PlaybackUseCase> analyticsProvider, javax.inject.Provider<Analytics> settingsProvider, javax.inject.Provider<AppConfig> applicationProvider) {
        this.musicServiceProvider = musicServiceProvider;
        this.analyticsProvider = analyticsProvider;
        this.settingsProvider = settingsProvider;
        this.applicationProvider = applicationProvider;
    }

    /**
     * Equivalent to calling the constructor; it exists as a static entry point and does no extra
     * work.
     */
    public static PlayerFactory create(javax.inject.Provider<MusicPlayerFacade> musicServiceProvider,
                                       javax.inject.Provider<app.playback.PlaybackUseCase> analyticsProvider,
                                       javax.inject.Provider<Analytics> settingsProvider,
                                       javax.inject.Provider<AppConfig> applicationProvider) {
        return new PlayerFactory(musicServiceProvider, analyticsProvider, settingsProvider,
                applicationProvider);
    }

    /**
     * Argument order must match the MusicPlayerController constructor: facade, app.playback.PlaybackUseCase value,
     * Analytics, then AppConfig.
     */
    public static MusicPlayerController newInstance(MusicPlayerFacade musicServiceProvider,
                                                    app.playback.PlaybackUseCase analyticsProvider, Analytics settingsProvider,
                                                    AppConfig applicationProvider) {
        return new MusicPlayerController(musicServiceProvider, analyticsProvider, settingsProvider,
                applicationProvider);
    }

    @Override
    public MusicPlayerController get() {
        // Providers are asked in the order facade, PlaybackUseCase, Analytics, AppConfig, and a
        // new controller is built on every call; this class caches nothing, so two calls give two
        // controllers.
        return newInstance(musicServiceProvider.get(), analyticsProvider.get(), settingsProvider.get(),
                applicationProvider.get());
    }
}
