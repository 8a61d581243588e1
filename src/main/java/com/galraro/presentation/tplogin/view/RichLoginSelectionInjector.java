package com.galraro.presentation.tplogin.view;

import app.core.common.image.ImageManager;
import app.auth.login.SignupPresenter;
import com.facebook.CallbackManager;
import com.galraro.application.config.AppConfig;
import com.galraro.data.appimage.AppImageCache;

/**
 * Static setters that give a RichLoginSelectionActivity its configuration, app-image cache,
 * Facebook CallbackManager, SignupPresenter and ImageManager. Each one assigns a single field and
 * replaces any earlier value.
 */
public final class RichLoginSelectionInjector {
    public static void injectAppComponent(RichLoginSelectionActivity target, AppConfig appComponent) {
        target.config = appComponent;
    }

    public static void injectAppImageRepository(RichLoginSelectionActivity target, AppImageCache appImages) {
        target.appImages = appImages;
    }

    public static void injectFacebookCallbacks(RichLoginSelectionActivity target, CallbackManager fbCallbackManager) {
        target.fbCallbackManager = fbCallbackManager;
    }

    /**
     * The presenter field receives a SignupPresenter.
     */
    public static void injectRichLoginPresenter(RichLoginSelectionActivity target, SignupPresenter richLoginPresenter) {
        target.presenter = richLoginPresenter;
    }

    /**
     * The ImageManager is stored in imageManager; nothing analytics-specific happens here.
     */
    public static void injectAnalytics(RichLoginSelectionActivity target, ImageManager imageManager) {
        target.imageManager = imageManager;
    }
}
