package com.galraro.presentation.artist.view;

import android.support.v4.media.session.MediaSessionCompat;

import app.artist.page.ArtistPresenter;
import com.google.gson.f_2;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import shared.core.services.images.ImageManager;

/**
 * Each method assigns its argument straight to the matching field of the activity without checking
 * for null, so a second call overwrites the first.
 */
public final class ArtistActivityInjector {
    public static void injectCommonComponent(ArtistActivity instance, Analytics commonComponent) {
        instance.analytics = commonComponent;
    }

    public static void injectApplicationComponent(ArtistActivity instance,
            AppConfig applicationComponent) {
        instance.config = applicationComponent;
    }

    /**
     * The f_2 instance is stored in the gson field as given.
     */
    public static void injectGson(ArtistActivity instance, f_2 gson) {
        instance.gson = gson;
    }

    public static void injectArtistCache(ArtistActivity instance, ImageManager artistCache) {
        instance.imageManager = artistCache;
    }

    public static void injectMediaSession(ArtistActivity instance, MediaSessionCompat mediaSession) {
        instance.mediaSession = mediaSession;
    }

    public static void injectArtistPresenter(ArtistActivity instance,
            ArtistPresenter artistPresenter) {
        instance.presenter = artistPresenter;
    }
}
