/*
 * Sets a full-screen image dialog's image manager field, replacing any earlier value.
 */
package ad.dialog;

import app.core.common.image.ImageManager;

public final class ViewInjector {
  public static void injectEventBus(FullScreenImageDialog instance, ImageManager instance2) {
    instance.imageManager = instance2;
  }
}
