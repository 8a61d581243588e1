/*
 * Three static setters, each writing one field of an ad dialog: media session, analytics and image
 * manager. Each touches a separate field, so the order of calls does not matter, and each replaces
 * any prior value.
 */
package ad.dialog;

import android.support.v4.media.session.MediaSessionCompat;
import com.galraro.common.Analytics;
import app.core.common.image.ImageManager;

public final class MediaSessionInjector {
  public static void injectMediaSession(AdDialog instance, MediaSessionCompat instance2) {
    instance.mediaSession = instance2;
  }

  public static void injectCommonHelper(AdDialog instance, Analytics instance2) {
    instance.analytics = instance2;
  }

  public static void injectEventBus(AdDialog instance, ImageManager instance2) {
    instance.imageManager = instance2;
  }
}
