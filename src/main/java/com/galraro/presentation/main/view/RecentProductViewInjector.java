/*
 * Writes config, Gson, image manager and presenter references into a RecentProductView through
 * four independent static setters. No analytics dependency is assigned to this view.
 */
package com.galraro.presentation.main.view;

import app.di.playback.RecentProductsPresenter;
import app.core.common.image.ImageManager;
import com.google.gson.Gson;
import com.galraro.application.config.AppConfig;

public final class RecentProductViewInjector {
  public static void injectAppConfig(
      final RecentProductView instance,
      final AppConfig config) {
    instance.config = config;
  }

  public static void injectGson(
      final RecentProductView instance,
      final Gson gson) {
    instance.gson = gson;
  }

  public static void injectImageManager(
      final RecentProductView instance,
      final ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  /**
   * The setter overwrites without checking, so a second call swaps the presenter the view holds.
   */
  public static void injectPresenter(
      final RecentProductView instance,
      final RecentProductsPresenter presenter) {
    instance.presenter = presenter;
  }
}
