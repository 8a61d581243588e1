package com.galraro.presentation.playlist.view;

import android.support.v4.media.session.MediaSessionCompat;
import app.playlist.mapping.PlaylistPresenter;
import app.core.util.image.ImageManager;
import com.google.gson.f_2;
import com.galraro.application.config.AppConfig;

/**
 * These calls can run in any order, since each one touches a separate field.
 */
public final class PlaylistActivityInjector {
  public static void injectImageLoader(PlaylistActivity instance, ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  public static void injectMediaSession(PlaylistActivity instance, MediaSessionCompat mediaSession) {
    instance.mediaSession = mediaSession;
  }

  public static void injectPresenter(PlaylistActivity instance, PlaylistPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectApplicationComponent(PlaylistActivity instance,
      AppConfig configuration) {
    instance.configuration = configuration;
  }

  /**
   * Stores the f_2 instance in the gson field as given. Like the other setters, it overwrites the
   * field and accepts null.
   */
  public static void injectGson(PlaylistActivity instance, f_2 gson) {
    instance.gson = gson;
  }
}
