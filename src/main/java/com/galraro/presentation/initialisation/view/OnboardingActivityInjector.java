/*
 * Static setters that write an OnboardingPresenter, an AppConfig and a TranslationLookup into the
 * presenter, config and translations fields of an OnboardingActivity. The target instance is
 * passed in each call, and the setters hold no state of their own.
 */
package com.galraro.presentation.initialisation.view;

import app.onboarding.inject.OnboardingPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.data.translation.TranslationLookup;

public final class OnboardingActivityInjector {
    public static void setOnboardingStepRepository(OnboardingActivity instance, OnboardingPresenter splashRepository) {
        instance.presenter = splashRepository;
    }

    public static void setUserSession(OnboardingActivity instance, AppConfig config) {
        instance.config = config;
    }

    public static void setTranslationService(OnboardingActivity instance, TranslationLookup translationLookup) {
        instance.translations = translationLookup;
    }

}
