/*
 * Static setters that put a translation lookup, an OtpPresenter and an AppConfig into the
 * translations, presenter and config fields of a MobileOtpActivity. Each call replaces the field's
 * earlier value and accepts null.
 */
package com.galraro.presentation.otp.view;

import app.onboarding.presenter.OtpPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.data.translation.TranslationLookup;

public final class MobileOtpActivityInjector {
  public static void injectTranslations(MobileOtpActivity instance,
      TranslationLookup translations) {
    instance.translations = translations;
  }

  public static void injectPresenter(MobileOtpActivity instance, OtpPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectConfig(MobileOtpActivity instance, AppConfig config) {
    instance.config = config;
  }
}
