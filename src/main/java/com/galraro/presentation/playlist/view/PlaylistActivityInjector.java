package com.galraro.presentation.playlist.view;

import android.support.v4.media.session.MediaSessionCompat;
import app.playlist.mapping.PlaylistPresenter;
import app.core.common.image.ImageManager;
import com.google.gson.Gson;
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
   * Stores the Gson instance in the gson field as given. Like the other setters, it overwrites the
   * field and accepts null.
   */
  public static void injectGson(PlaylistActivity instance, Gson gson) {
    instance.gson = gson;
  }
}
