/*
 * Injects dependencies into a MusicPlayerServiceImpl by assigning each argument directly to one of
 * its fields. Method names differ from the fields they set, so the field names in the bodies
 * decide what is stored.
 */
package com.galraro.service.music;

import android.support.v4.media.session.MediaSessionCompat;

import com.facebook.crypto.Crypto;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import com.galraro.service.music.playback.MusicPlayerController;
import okhttp3.OkHttpClient;

public final class MusicPlayerServiceMembersInjector {

    /**
     * The Analytics argument goes into the analytics field.
     */
    public static void setAppSettings(MusicPlayerServiceImpl instance, Analytics appSettings) {
        instance.analytics = appSettings;
    }

    /**
     * The AppConfig argument goes into the config field.
     */
    public static void setNavigator(MusicPlayerServiceImpl instance, AppConfig navigator) {
        instance.config = navigator;
    }

    /**
     * The MusicPlayerController argument goes into the controller field.
     */
    public static void setPlaybackType(MusicPlayerServiceImpl instance, MusicPlayerController playbackType) {
        instance.controller = playbackType;
    }

    public static void setFacebookSdk(MusicPlayerServiceImpl instance, Crypto facebookSdk) {
        instance.crypto = facebookSdk;
    }

    /**
     * The Provider itself is stored, so no OkHttpClient.Builder is created at injection time.
     */
    public static void setPlayerProvider(MusicPlayerServiceImpl instance, javax.inject.Provider<OkHttpClient.Builder> playerProvider) {
        instance.httpClientBuilder = playerProvider;
    }

    /**
     * The ImageManager argument goes into imageManager.
     */
    public static void setMetrics(MusicPlayerServiceImpl instance, app.core.common.image.ImageManager metrics) {
        instance.imageManager = metrics;

    }

    public static void setMediaSession(MusicPlayerServiceImpl instance, MediaSessionCompat mediaSession) {
        instance.mediaSession = mediaSession;
    }
}
