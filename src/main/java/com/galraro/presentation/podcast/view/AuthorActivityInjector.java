/*
 * Static setters that give an AuthorActivity its AuthorPresenter, ImageManager and AppConfig, each
 * through a single assignment that replaces any prior value.
 */
package com.galraro.presentation.podcast.view;

import app.author.presenter.AuthorPresenter;
import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;

public final class AuthorActivityInjector {
  public static void injectPresenter(AuthorActivity instance, AuthorPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectImageLoader(AuthorActivity instance, ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  /**
   * The configuration argument is stored in the field named config.
   */
  public static void injectApplicationComponent(AuthorActivity instance, AppConfig configuration) {
    instance.config = configuration;
  }
}
