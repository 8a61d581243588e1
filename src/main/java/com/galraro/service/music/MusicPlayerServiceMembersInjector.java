package com.galraro.service.music;

import android.support.v4.media.session.MediaSessionCompat;

import com.facebook.x.c;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import com.galraro.service.music.playback.MusicPlayerController;
import l.c0;

/**
 * Static setters for MusicPlayerServiceImpl, one field each. None checks for null, so a null
 * argument is stored as is.
 */
public final class MusicPlayerServiceMembersInjector {

    public static void setAppSettings(MusicPlayerServiceImpl instance, Analytics appSettings) {
        instance.analytics = appSettings;
    }

    /**
     * The AppConfig goes into appConfig, whatever the parameter is called.
     */
    public static void setNavigator(MusicPlayerServiceImpl instance, AppConfig navigator) {
        instance.appConfig = navigator;
    }

    /**
     * Stores the controller into musicPlayerController.
     */
    public static void setPlaybackType(MusicPlayerServiceImpl instance, MusicPlayerController playbackType) {
        instance.musicPlayerController = playbackType;
    }

    public static void setFacebookSdk(MusicPlayerServiceImpl instance, c facebookSdk) {
        instance.facebookSdk = facebookSdk;
    }

    public static void setPlayerProvider(MusicPlayerServiceImpl instance, j.a.a<c0.a> playerProvider) {
        instance.playerProvider = playerProvider;
    }

    public static void setMetrics(MusicPlayerServiceImpl instance, g.g.b.e.a metrics) {
        instance.metrics = metrics;
    }

    public static void setMediaSession(MusicPlayerServiceImpl instance, MediaSessionCompat mediaSession) {
        instance.mediaSession = mediaSession;
    }
}
