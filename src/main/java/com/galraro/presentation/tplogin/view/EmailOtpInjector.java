package com.galraro.presentation.tplogin.view;

import app.auth.login.PasswordResetPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.data.translation.TranslationLookup;

/**
 * Static setters that give an EmailOtpActivity its configuration, its presenter and a translation
 * lookup, each assigned straight to a field.
 */
public final class EmailOtpInjector {
    public static void injectAppComponent(EmailOtpActivity target, AppConfig appComponent) {
        target.config = appComponent;
    }

    /**
     * The presenter passed here is a PasswordResetPresenter, stored in the presenter field.
     */
    public static void injectEmailOtpPresenter(EmailOtpActivity target, PasswordResetPresenter otpPresenter) {
        target.presenter = otpPresenter;
    }

    public static void injectTranslationRepository(EmailOtpActivity target, TranslationLookup translationLookup) {
        target.translations = translationLookup;
    }
}
