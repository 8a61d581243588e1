/*
 * Static setters that write a PodcastDetailPresenter, an ImageManager, a MediaSessionCompat and an
 * AppConfig into a PodcastActivity. They touch separate fields, so their order does not matter,
 * and none of them checks for null.
 */
package com.galraro.presentation.podcast.view;

import android.support.v4.media.session.MediaSessionCompat;
import app.author.presenter.PodcastDetailPresenter;
import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;

public final class PodcastActivityInjector {
  public static void injectPresenter(PodcastActivity instance, PodcastDetailPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectImageLoader(PodcastActivity instance, ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  public static void injectMediaSession(PodcastActivity instance, MediaSessionCompat mediaSession) {
    instance.mediaSession = mediaSession;
  }

  /**
   * The configuration argument ends up in the field named config.
   */
  public static void injectApplicationComponent(PodcastActivity instance, AppConfig configuration) {
    instance.config = configuration;
  }
}
