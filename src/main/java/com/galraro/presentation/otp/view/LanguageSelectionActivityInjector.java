/*
 * Static setters that fill the translations, presenter and configuration fields of a
 * LanguageSelectionActivity. Each one overwrites its field with the argument unchanged and without
 * a null check, and the calls are independent, so their order does not matter.
 */
package com.galraro.presentation.otp.view;

import app.onboarding.presenter.LanguagePresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.data.translation.TranslationLookup;

public final class LanguageSelectionActivityInjector {
  public static void injectTranslations(LanguageSelectionActivity instance,
      TranslationLookup translations) {
    instance.translations = translations;
  }

  public static void injectPresenter(LanguageSelectionActivity instance,
      LanguagePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectApplicationComponent(LanguageSelectionActivity instance,
      AppConfig configuration) {
    instance.configuration = configuration;
  }
}
