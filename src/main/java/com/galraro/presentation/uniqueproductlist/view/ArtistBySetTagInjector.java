package com.galraro.presentation.uniqueproductlist.view;

import app.core.common.image.ImageManager;
import app.page.factory.ArtistTagsPresenter;
import com.galraro.application.config.AppConfig;

/**
 * Static setters that give an ArtistBySetTagActivity its configuration, an ImageManager and an
 * ArtistTagsPresenter, one field per method.
 */
public final class ArtistBySetTagInjector {
    public static void injectAppComponent(ArtistBySetTagActivity target, AppConfig config) {
        target.config = config;
    }

    /**
     * The ImageManager is stored in imageManager.
     */
    public static void injectAnalytics(ArtistBySetTagActivity target, ImageManager imageManager) {
        target.imageManager = imageManager;
    }

    public static void injectArtistPresenter(ArtistBySetTagActivity target, ArtistTagsPresenter artistTagsPresenter) {
        target.presenter = artistTagsPresenter;
    }
}
