/*
 * Fills a LandingActivity's analytics, config, image manager, presenter and translation fields by
 * direct assignment, each through its own static method. Nothing is checked, so a null argument is
 * stored as null and a null instance fails with a NullPointerException on the assignment.
 */
package com.galraro.presentation.main.view;

import app.di.playback.LandingPresenter;
import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import com.galraro.data.translation.TranslationLookup;

public final class LandingActivityInjector {
  public static void injectAnalytics(
      final LandingActivity instance,
      final Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectAppConfig(
      final LandingActivity instance,
      final AppConfig config) {
    instance.config = config;
  }

  /**
   * Callers reach this setter by the name injectSessionCache, so renaming the method breaks them
   * even though the field it writes keeps its own name.
   */
  public static void injectSessionCache(
      final LandingActivity instance,
      final ImageManager sessionCache) {
    // The ImageManager is stored in the field named imageManager.
    instance.imageManager = sessionCache;
  }

  public static void injectPresenter(
      final LandingActivity instance,
      final LandingPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectTranslations(
      final LandingActivity instance,
      final TranslationLookup translations) {
    instance.translations = translations;
  }
}
