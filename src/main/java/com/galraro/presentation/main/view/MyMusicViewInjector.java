/*
 * Assigns analytics, config, a Gson instance, an image manager and a presenter straight into a
 * MyMusicView, with one static method per field. The methods are independent and may run in any
 * order.
 */
package com.galraro.presentation.main.view;

import app.di.playback.MyMusicPresenter;
import app.core.common.image.ImageManager;
import com.google.gson.Gson;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

public final class MyMusicViewInjector {
  public static void injectAnalytics(
      final MyMusicView instance,
      final Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectAppConfig(
      final MyMusicView instance,
      final AppConfig config) {
    instance.config = config;
  }

  /**
   * The view keeps the very Gson reference passed in, with no copy made, so any configuration of
   * that shared instance applies here too.
   */
  public static void injectGson(
      final MyMusicView instance,
      final Gson gson) {
    instance.gson = gson;
  }

  public static void injectImageManager(
      final MyMusicView instance,
      final ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  public static void injectPresenter(
      final MyMusicView instance,
      final MyMusicPresenter presenter) {
    instance.presenter = presenter;
  }
}
