package com.galraro.presentation.tplogin.view;

import app.auth.login.EmailPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.data.translation.TranslationLookup;

/**
 * Static setters that give an EmailVerifyActivity its configuration, an EmailPresenter and a
 * translation lookup, one field per method.
 */
public final class EmailVerifyInjector {
    public static void injectAppComponent(EmailVerifyActivity target, AppConfig appComponent) {
        target.config = appComponent;
    }

    /**
     * Whatever EmailPresenter is passed replaces the activity's current presenter.
     */
    public static void injectEmailVerifyPresenter(EmailVerifyActivity target, EmailPresenter emailPresenter) {
        target.presenter = emailPresenter;
    }

    public static void injectTranslationRepository(EmailVerifyActivity target, TranslationLookup translationLookup) {
        target.translations = translationLookup;
    }
}
