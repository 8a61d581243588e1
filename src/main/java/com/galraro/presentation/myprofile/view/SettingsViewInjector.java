/*
 * Assigns analytics, config, a SettingsPresenter and a translation lookup to a SettingsView
 * through four static one-line setters. None reads another field or checks its argument, so they
 * can run in any order and a null is stored unchanged.
 */
package com.galraro.presentation.myprofile.view;

import app.account.presenter2.SettingsPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import com.galraro.data.translation.TranslationLookup;

public final class SettingsViewInjector {
  public static void injectAnalytics(
      final SettingsView instance,
      final Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectAppConfig(
      final SettingsView instance,
      final AppConfig config) {
    instance.config = config;
  }

  public static void injectPresenter(
      final SettingsView instance,
      final SettingsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectTranslations(
      final SettingsView instance,
      final TranslationLookup translations) {
    instance.translations = translations;
  }
}
