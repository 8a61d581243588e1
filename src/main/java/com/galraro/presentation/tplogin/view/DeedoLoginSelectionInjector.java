/*
 * Static setters that give a DeedoLoginSelectionActivity its configuration, a Facebook
 * CallbackManager and an OtpPresenter, one field per method.
 */
package com.galraro.presentation.tplogin.view;

import app.auth.login.OtpPresenter;
import com.facebook.CallbackManager;
import com.galraro.application.config.AppConfig;

public final class DeedoLoginSelectionInjector {
    public static void injectAppComponent(DeedoLoginSelectionActivity target, AppConfig appComponent) {
        // On this activity the configuration lands in a field named configuration, not config.
        target.configuration = appComponent;
    }

    public static void injectFacebookCallbacks(DeedoLoginSelectionActivity target, CallbackManager fbCallbackManager) {
        target.fbCallbackManager = fbCallbackManager;
    }

    public static void injectLoginPresenter(DeedoLoginSelectionActivity target, OtpPresenter loginPresenter) {
        target.presenter = loginPresenter;
    }
}
