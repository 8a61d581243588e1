package com.galraro.presentation.tplogin.view;

import app.core.common.image.ImageManager;
import app.auth.login.OtpVerificationPresenter;
import com.facebook.CallbackManager;
import com.galraro.application.config.AppConfig;
import com.galraro.data.appimage.AppImageCache;

/**
 * Static setters that give a PlernLoginSelectionActivity five dependencies: configuration,
 * app-image cache, Facebook CallbackManager, OtpVerificationPresenter and ImageManager. Each
 * method writes one field and overwrites any earlier value, so the order of the calls does not
 * matter.
 */
public final class PlernLoginSelectionInjector {
    public static void injectAppComponent(PlernLoginSelectionActivity target, AppConfig appComponent) {
        target.config = appComponent;
    }

    public static void injectAppImageRepository(PlernLoginSelectionActivity target, AppImageCache appImages) {
        target.appImages = appImages;
    }

    /**
     * The CallbackManager comes from the Facebook SDK and is kept on the activity.
     */
    public static void injectFacebookCallbacks(PlernLoginSelectionActivity target, CallbackManager fbCallbackManager) {
        target.fbCallbackManager = fbCallbackManager;
    }

    /**
     * The presenter field receives an OtpVerificationPresenter.
     */
    public static void injectLoginPresenter(PlernLoginSelectionActivity target, OtpVerificationPresenter richLoginPresenter) {
        target.presenter = richLoginPresenter;
    }

    /**
     * Stores the ImageManager in imageManager.
     */
    public static void injectAnalytics(PlernLoginSelectionActivity target, ImageManager imageManager) {
        target.imageManager = imageManager;
    }
}
