/*
 * Writes five dependencies into a HomeView by plain field assignment, with one static method per
 * field, so the view's fields must stay non-private and in this package. The methods share no
 * state and need no call order, and each call simply replaces whatever the field held before.
 */
package com.galraro.presentation.main.view;

import android.support.v4.media.session.MediaSessionCompat;
import app.di.playback.HomePresenter;
import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

public final class HomeViewInjector {
  public static void injectAnalytics(
      final HomeView instance,
      final Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectAppConfig(
      final HomeView instance,
      final AppConfig config) {
    instance.config = config;
  }

  public static void injectImageManager(
      final HomeView instance,
      final ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  /**
   * The media session is stored as given; nothing here creates or releases it, so its lifetime
   * stays with the caller.
   */
  public static void injectMediaSession(
      final HomeView instance,
      final MediaSessionCompat mediaSession) {
    instance.mediaSession = mediaSession;
  }

  public static void injectPresenter(
      final HomeView instance,
      final HomePresenter presenter) {
    instance.presenter = presenter;
  }
}
