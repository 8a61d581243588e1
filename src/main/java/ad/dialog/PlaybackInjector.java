/*
 * Three static setters, each writing one field of the dialog it is given: media session, analytics
 * and image manager. Each touches a separate field, so the order of calls is free, and each
 * replaces any prior value.
 */
package ad.dialog;

import android.support.v4.media.session.MediaSessionCompat;
import com.galraro.common.Analytics;
import app.core.common.image.ImageManager;

public final class PlaybackInjector {
  public static void injectMediaSession(StakkarDialog instance, MediaSessionCompat instance2) {
    instance.mediaSession = instance2;
  }

  public static void injectCommonHelper(StakkarDialog instance, Analytics instance2) {
    instance.analytics = instance2;
  }

  public static void injectEventBus(StakkarDialog instance, ImageManager instance2) {
    instance.imageManager = instance2;
  }
}
