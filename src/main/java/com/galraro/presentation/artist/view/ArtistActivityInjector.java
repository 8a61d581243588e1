/*
 * Sets six dependencies on an ArtistActivity through static methods, each writing one distinct
 * field with a plain assignment, so call order among them does not affect the result and repeating
 * a call overwrites the earlier value. No argument is checked, so a null reaches the field
 * unchanged.
 */
package com.galraro.presentation.artist.view;

import android.support.v4.media.session.MediaSessionCompat;

import app.artist.page.ArtistPresenter;
import com.google.gson.Gson;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import app.core.common.image.ImageManager;

public final class ArtistActivityInjector {
    /**
     * The Analytics parameter named commonComponent is stored in the analytics field.
     */
    public static void injectCommonComponent(ArtistActivity instance, Analytics commonComponent) {
        instance.analytics = commonComponent;
    }

    /**
     * The AppConfig parameter named applicationComponent goes to the config field.
     */
    public static void injectApplicationComponent(ArtistActivity instance,
            AppConfig applicationComponent) {
        instance.config = applicationComponent;
    }

    /**
     * The Gson instance is stored in the gson field as given.
     */
    public static void injectGson(ArtistActivity instance, Gson gson) {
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
