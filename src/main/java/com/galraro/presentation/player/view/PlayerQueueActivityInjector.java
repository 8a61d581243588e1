/*
 * Static setters that hand a PlayerQueueActivity its image manager, TrackListPresenter, media
 * session and AppConfig. Each one is a single field assignment with no null check, so a repeated
 * call simply overwrites the earlier value.
 */
package com.galraro.presentation.player.view;

import android.support.v4.media.session.MediaSessionCompat;
import app.playback.presenter.TrackListPresenter;
import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;

public final class PlayerQueueActivityInjector {
  public static void injectImageLoader(PlayerQueueActivity instance, ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  public static void injectPresenter(PlayerQueueActivity instance, TrackListPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectMediaSession(PlayerQueueActivity instance,
      MediaSessionCompat mediaSession) {
    instance.mediaSession = mediaSession;
  }

  /**
   * The AppConfig goes into the field named config, not into one named configuration.
   */
  public static void injectApplicationComponent(PlayerQueueActivity instance,
      AppConfig configuration) {
    instance.config = configuration;
  }
}
