/*
 * Static setters that fill the analytics, config and imageManager fields of a
 * CollapsedPlayerContentView. injectCommonComponent takes an Analytics object and stores only
 * that, and each call replaces the previous value without checking for null.
 */
package com.galraro.presentation.player.view;

import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

public final class CollapsedPlayerContentViewInjector {
  public static void injectCommonComponent(CollapsedPlayerContentView instance,
      Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectConfig(CollapsedPlayerContentView instance, AppConfig config) {
    instance.config = config;
  }

  public static void injectImageLoader(CollapsedPlayerContentView instance,
      ImageManager imageManager) {
    instance.imageManager = imageManager;
  }
}
