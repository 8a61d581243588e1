/*
 * Sets config, an image manager and an albums presenter on a MyDownloadsAlbumsView by direct field
 * writes. The three methods share no state, so their order is free, and repeating one just
 * replaces the earlier reference.
 */
package com.galraro.presentation.mydownloads.view;

import app.mydownloads.presenter.MyDownloadsAlbumsPresenter;
import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;

public final class MyDownloadsAlbumsViewInjector {
  public static void injectAppConfig(
      final MyDownloadsAlbumsView instance,
      final AppConfig config) {
    instance.config = config;
  }

  public static void injectImageManager(
      final MyDownloadsAlbumsView instance,
      final ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  public static void injectPresenter(
      final MyDownloadsAlbumsView instance,
      final MyDownloadsAlbumsPresenter presenter) {
    instance.presenter = presenter;
  }
}
