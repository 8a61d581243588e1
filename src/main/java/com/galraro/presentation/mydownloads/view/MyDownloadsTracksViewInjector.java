/*
 * Sets the config, image manager and presenter fields on a MyDownloadsTracksView by plain
 * assignment, one static method per field.
 */
package com.galraro.presentation.mydownloads.view;

import app.mydownloads.presenter.MyDownloadsPresenter;
import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;

public final class MyDownloadsTracksViewInjector {
  public static void injectAppConfig(
      final MyDownloadsTracksView instance,
      final AppConfig config) {
    instance.config = config;
  }

  public static void injectImageManager(
      final MyDownloadsTracksView instance,
      final ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  /**
   * The tracks view takes the general MyDownloadsPresenter type rather than a tracks-specific one,
   * so any MyDownloadsPresenter instance fits here.
   */
  public static void injectPresenter(
      final MyDownloadsTracksView instance,
      final MyDownloadsPresenter presenter) {
    instance.presenter = presenter;
  }
}
