/*
 * Fills five fields of an InAppBillingActivity: presenter with a PaywallPresenter, imageManager,
 * config, appImages with an AppImageCache, and translations with a TranslationLookup. Each static
 * method performs one plain assignment and touches no other field, so the methods can run in any
 * order and a repeat call replaces the earlier value.
 */
package com.galraro.presentation.subscription.view;

import app.core.common.image.ImageManager;
import app.di.subscription.PaywallPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.data.appimage.AppImageCache;
import com.galraro.data.translation.TranslationLookup;

public final class InAppBillingActivityInjector {
    public static void injectViewModel(InAppBillingActivity instance, PaywallPresenter viewModel) {
        instance.presenter = viewModel;
    }

    public static void injectPresenter(InAppBillingActivity instance, ImageManager imageManager) {
        instance.imageManager = imageManager;
    }

    public static void injectApplicationSettings(InAppBillingActivity instance, AppConfig applicationSettings) {
        instance.config = applicationSettings;
    }

    /**
     * The field written is appImages.
     */
    public static void injectAppImageStore(InAppBillingActivity instance, AppImageCache appImageStore) {
        instance.appImages = appImageStore;
    }

    public static void injectTranslations(InAppBillingActivity instance, TranslationLookup translations) {
        instance.translations = translations;
    }
}
