/*
 * Sets five dependencies on an AlbumActivity through static methods, each assigning one distinct
 * field directly, so the calls can run in any order and a repeated call simply replaces the
 * earlier value. No argument is validated, so a null is stored as is.
 */
package com.galraro.presentation.album.view;

import android.support.v4.media.session.MediaSessionCompat;

import app.album.detail.AlbumPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import app.core.common.image.ImageManager;

public final class AlbumActivityInjector {
    public static void injectCommonComponent(AlbumActivity instance, Analytics commonComponent) {
        instance.analytics = commonComponent;
    }

    public static void injectApplicationComponent(AlbumActivity instance,
            AppConfig applicationComponent) {
        instance.config = applicationComponent;
    }

    /**
     * The ImageManager arrives under the name albumCache but lands in the imageManager field, the
     * same field the other activities' cache injectors fill.
     */
    public static void injectAlbumCache(AlbumActivity instance, ImageManager albumCache) {
        instance.imageManager = albumCache;
    }

    public static void injectMediaSession(AlbumActivity instance, MediaSessionCompat mediaSession) {
        instance.mediaSession = mediaSession;
    }

    public static void injectAlbumPresenter(AlbumActivity instance, AlbumPresenter albumPresenter) {
        instance.presenter = albumPresenter;
    }
}
