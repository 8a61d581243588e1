/*
 * Static setters that place a config and a welcome presenter into a rating dialog's fields, each
 * replacing whatever was stored.
 */
package ad.dialog;

import com.galraro.application.config.AppConfig;
import presenter.WelcomePresenter;

public final class ServiceInjector {
  public static void injectHelper(RatingDialog instance, AppConfig instance2) {
    instance.config = instance2;
  }

  public static void injectEventBus(RatingDialog instance, WelcomePresenter instance2) {
    instance.presenter = instance2;
  }
}
