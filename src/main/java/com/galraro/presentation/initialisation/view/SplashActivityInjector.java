/*
 * Two static setters that store a SplashRepository in the presenter field and an AppConfig in the
 * config field of a given SplashActivity.
 */
package com.galraro.presentation.initialisation.view;

import app.onboarding.inject.SplashRepository;
import com.galraro.application.config.AppConfig;

public final class SplashActivityInjector {
    public static void setSplashRepository(SplashActivity instance, SplashRepository splashRepository) {
        instance.presenter = splashRepository;
    }

    public static void setUserSession(SplashActivity instance, AppConfig config) {
        instance.config = config;
    }

}
