/*
 * Assigns analytics, config and a ProductDownloadsPresenter into a MyDownloadsActivity's fields,
 * one static method each. No validation happens: null arguments are stored unchanged, and calls
 * can come in any order since none reads another's field.
 */
package com.galraro.presentation.mydownloads.view;

import app.mydownloads.presenter.ProductDownloadsPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

public final class MyDownloadsActivityInjector {
  public static void injectAnalytics(
      final MyDownloadsActivity instance,
      final Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectAppConfig(
      final MyDownloadsActivity instance,
      final AppConfig config) {
    instance.config = config;
  }

  public static void injectPresenter(
      final MyDownloadsActivity instance,
      final ProductDownloadsPresenter presenter) {
    instance.presenter = presenter;
  }
}
