/*
 * Static setters that fill a PlayerView's analytics, media session and config fields. Each call
 * assigns its argument as given, null included, and overwrites the earlier value.
 */
package com.galraro.presentation.player.view;

import android.support.v4.media.session.MediaSessionCompat;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

public final class PlayerViewInjector {
  public static void injectCommonComponent(PlayerView instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectMediaSession(PlayerView instance, MediaSessionCompat mediaSession) {
    instance.mediaSession = mediaSession;
  }

  public static void injectConfig(PlayerView instance, AppConfig config) {
    instance.config = config;
  }
}
