package com.galraro.presentation.uniqueproductlist.view;

import app.core.common.image.ImageManager;
import app.page.factory.PlaylistsPresenter;

/**
 * Static setters that give a PublicPlaylistActivity its ImageManager and its PlaylistsPresenter,
 * each assigned straight to a field.
 */
public final class PublicPlaylistInjector {
    public static void injectAnalytics(PublicPlaylistActivity target, ImageManager imageManager) {
        target.imageManager = imageManager;
    }

    public static void injectPlaylistPresenter(PublicPlaylistActivity target, PlaylistsPresenter bundlePresenter) {
        target.presenter = bundlePresenter;
    }
}
