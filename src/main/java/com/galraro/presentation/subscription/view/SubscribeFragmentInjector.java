/*
 * Every method targets an UpgradePremiumDialog, filling presenter, imageManager, config, appImages
 * and translations by direct assignment. Each method writes one field and reads nothing, so the
 * order of calls does not affect the result, and a second call with another argument replaces the
 * first.
 */
package com.galraro.presentation.subscription.view;

import app.core.common.image.ImageManager;
import app.di.subscription.UpgradePremiumPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.data.appimage.AppImageCache;
import com.galraro.data.translation.TranslationLookup;

public final class SubscribeFragmentInjector {
    public static void injectViewModel(UpgradePremiumDialog instance, UpgradePremiumPresenter viewModel) {
        instance.presenter = viewModel;
    }

    /**
     * Takes an ImageManager and stores it in imageManager.
     */
    public static void injectPresenter(UpgradePremiumDialog instance, ImageManager imageManager) {
        instance.imageManager = imageManager;
    }

    public static void injectApplicationSettings(UpgradePremiumDialog instance, AppConfig applicationSettings) {
        instance.config = applicationSettings;
    }

    public static void injectAppImageStore(UpgradePremiumDialog instance, AppImageCache appImageStore) {
        instance.appImages = appImageStore;
    }

    public static void injectTranslations(UpgradePremiumDialog instance, TranslationLookup translations) {
        instance.translations = translations;
    }
}
