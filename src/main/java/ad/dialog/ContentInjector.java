/*
 * Static setters that fill a subscription dialog's config and presenter fields; each call
 * overwrites the field with whatever value is passed, null included.
 */
package ad.dialog;

import com.galraro.application.config.AppConfig;
import presenter.SubscriptionPresenter;

public final class ContentInjector {
  public static void injectHelper(SubscriptionDialog instance, AppConfig instance2) {
    instance.config = instance2;
  }

  public static void injectEventBus(SubscriptionDialog instance, SubscriptionPresenter instance2) {
    instance.presenter = instance2;
  }
}
