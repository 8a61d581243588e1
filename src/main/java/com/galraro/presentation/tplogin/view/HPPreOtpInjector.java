package com.galraro.presentation.tplogin.view;

import app.auth.login.AcceptTermsPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.data.translation.TranslationLookup;

/**
 * Static setters that give an HPPreOtpActivity its configuration, an AcceptTermsPresenter and a
 * translation lookup, each written directly into a field.
 */
public final class HPPreOtpInjector {
    public static void injectAppComponent(HPPreOtpActivity target, AppConfig appComponent) {
        target.config = appComponent;
    }

    /**
     * The presenter field receives an AcceptTermsPresenter.
     */
    public static void injectHPPreOtpPresenter(HPPreOtpActivity target, AcceptTermsPresenter acceptTermsPresenter) {
        target.presenter = acceptTermsPresenter;
    }

    public static void injectTranslationRepository(HPPreOtpActivity target, TranslationLookup translationLookup) {
        target.translations = translationLookup;
    }
}
