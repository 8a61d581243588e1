package com.galraro.presentation.tplogin.view;

import app.core.common.image.ImageManager;
import app.auth.login.PhoneVerificationPresenter;
import com.facebook.CallbackManager;
import com.galraro.application.config.AppConfig;
import com.galraro.data.appimage.AppImageCache;

/**
 * Static setters that give a PlernStartupSelectionActivity its configuration, app-image cache,
 * Facebook CallbackManager, PhoneVerificationPresenter and ImageManager. Each setter assigns
 * exactly one field, so they can be called in any order.
 */
public final class PlernStartupSelectionInjector {
    public static void injectAppComponent(PlernStartupSelectionActivity target, AppConfig appComponent) {
        target.config = appComponent;
    }

    public static void injectAppImageRepository(PlernStartupSelectionActivity target, AppImageCache appImages) {
        target.appImages = appImages;
    }

    /**
     * Keeps the Facebook SDK CallbackManager on the activity.
     */
    public static void injectFacebookCallbacks(PlernStartupSelectionActivity target, CallbackManager fbCallbackManager) {
        target.fbCallbackManager = fbCallbackManager;
    }

    /**
     * The presenter field receives a PhoneVerificationPresenter.
     */
    public static void injectStartupPresenter(PlernStartupSelectionActivity target, PhoneVerificationPresenter startupPresenter) {
        target.presenter = startupPresenter;
    }

    /**
     * The ImageManager goes into imageManager.
     */
    public static void injectAnalytics(PlernStartupSelectionActivity target, ImageManager imageManager) {
        target.imageManager = imageManager;
    }
}
