/*
 * Stores config, an image manager and a MyDownloadsPodcastsPresenter in a
 * MyDownloadsPodcastsView's fields via independent static setters. The order of calls does not
 * matter, and calling a setter again replaces the earlier dependency.
 */
package com.galraro.presentation.mydownloads.view;

import app.mydownloads.presenter.MyDownloadsPodcastsPresenter;
import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;

public final class MyDownloadsPodcastsViewInjector {
  public static void injectAppConfig(
      final MyDownloadsPodcastsView instance,
      final AppConfig config) {
    instance.config = config;
  }

  public static void injectImageManager(
      final MyDownloadsPodcastsView instance,
      final ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  public static void injectPresenter(
      final MyDownloadsPodcastsView instance,
      final MyDownloadsPodcastsPresenter presenter) {
    instance.presenter = presenter;
  }
}
