/*
 * Static setters that each store one dependency on a TagActivity: its configuration, its image
 * manager and its content presenter. Each call simply overwrites its field, so the last value
 * passed wins.
 */
package com.galraro.presentation.tag.view;

import app.core.common.image.ImageManager;
import app.tag.presentation.TagContentPresenter;
import com.galraro.application.config.AppConfig;

public final class TagActivityInjector {
    public static void injectAppComponent(TagActivity target, AppConfig appComponent) {
        target.config = appComponent;
    }

    /**
     * Stores the ImageManager in the activity's imageManager field.
     */
    public static void injectAnalytics(TagActivity target, ImageManager imageManager) {
        target.imageManager = imageManager;
    }

    public static void injectTagPresenter(TagActivity target, TagContentPresenter presenter) {
        target.presenter = presenter;
    }
}
