/*
 * Static setters that give a FirstLaunchTourActivity its analytics, app-image cache, configuration
 * and translation lookup, one field per method. No method checks for null or for a repeated call;
 * each one just overwrites its field.
 */
package com.galraro.presentation.tour.view;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import com.galraro.data.appimage.AppImageCache;
import com.galraro.data.translation.TranslationLookup;

public final class FirstLaunchTourInjector {
    /**
     * Only the Analytics object is stored here, into the analytics field.
     */
    public static void injectCommonServices(FirstLaunchTourActivity target, Analytics analytics) {
        target.analytics = analytics;
    }

    public static void injectAppImageRepository(FirstLaunchTourActivity target, AppImageCache appImageProvider) {
        target.appImages = appImageProvider;
    }

    public static void injectAppComponent(FirstLaunchTourActivity target, AppConfig appComponent) {
        target.config = appComponent;
    }

    public static void injectTranslationRepository(FirstLaunchTourActivity target, TranslationLookup translationProvider) {
        target.translations = translationProvider;
    }
}
