/*
 * Sets four dependencies on a ContentView rather than an activity, each static method writing a
 * different field directly, so they may be called in any order and later calls replace earlier
 * values.
 */
package com.galraro.presentation.contents.view;

import app.contents.presenter.ContentsPresenter;
import com.google.gson.Gson;
import com.galraro.application.config.AppConfig;
import app.core.common.image.ImageManager;

public final class ContentViewInjector {
    public static void injectApplicationComponent(ContentView instance,
            AppConfig applicationComponent) {
        instance.config = applicationComponent;
    }

    public static void injectGson(ContentView instance, Gson gson) {
        instance.gson = gson;
    }

    /**
     * The ImageManager named contentCache ends up in the imageManager field.
     */
    public static void injectContentCache(ContentView instance, ImageManager contentCache) {
        instance.imageManager = contentCache;
    }

    public static void injectContentPresenter(ContentView instance,
            ContentsPresenter contentPresenter) {
        instance.presenter = contentPresenter;
    }
}
