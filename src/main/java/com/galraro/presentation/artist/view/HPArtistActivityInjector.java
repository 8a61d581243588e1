/*
 * Sets three dependencies on an HPArtistActivity, namely config, imageManager and presenter, each
 * by a direct field assignment with no null check, so the calls are order-independent and a repeat
 * overwrites.
 */
package com.galraro.presentation.artist.view;

import app.artist.page.HPArtistPresenter;
import com.galraro.application.config.AppConfig;
import app.core.common.image.ImageManager;

public final class HPArtistActivityInjector {
    public static void injectApplicationComponent(HPArtistActivity instance,
            AppConfig applicationComponent) {
        instance.config = applicationComponent;
    }

    /**
     * The ImageManager named hpArtistCache is stored in imageManager.
     */
    public static void injectHPArtistCache(HPArtistActivity instance, ImageManager hpArtistCache) {
        instance.imageManager = hpArtistCache;
    }

    public static void injectHPArtistPresenter(HPArtistActivity instance,
            HPArtistPresenter hpArtistPresenter) {
        instance.presenter = hpArtistPresenter;
    }
}
