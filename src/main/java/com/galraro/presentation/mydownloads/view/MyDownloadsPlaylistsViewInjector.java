/*
 * Assigns config, image manager and playlists presenter references to a MyDownloadsPlaylistsView
 * through three static methods. Each method is a single field write with no checks, so a null
 * instance raises a NullPointerException and a null argument is kept as null.
 */
package com.galraro.presentation.mydownloads.view;

import app.mydownloads.presenter.MyDownloadsPlaylistsPresenter;
import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;

public final class MyDownloadsPlaylistsViewInjector {
  public static void injectAppConfig(
      final MyDownloadsPlaylistsView instance,
      final AppConfig config) {
    instance.config = config;
  }

  public static void injectImageManager(
      final MyDownloadsPlaylistsView instance,
      final ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  public static void injectPresenter(
      final MyDownloadsPlaylistsView instance,
      final MyDownloadsPlaylistsPresenter presenter) {
    instance.presenter = presenter;
  }
}
