/*
 * Injects config, an image manager and a MyDownloadsMixesPresenter into a MyDownloadsMixesView,
 * each through a one-line static setter. Because the writes reach the fields directly, those
 * fields must remain visible within this package.
 */
package com.galraro.presentation.mydownloads.view;

import app.mydownloads.presenter.MyDownloadsMixesPresenter;
import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;

public final class MyDownloadsMixesViewInjector {
  public static void injectAppConfig(
      final MyDownloadsMixesView instance,
      final AppConfig config) {
    instance.config = config;
  }

  public static void injectImageManager(
      final MyDownloadsMixesView instance,
      final ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  public static void injectPresenter(
      final MyDownloadsMixesView instance,
      final MyDownloadsMixesPresenter presenter) {
    instance.presenter = presenter;
  }
}
