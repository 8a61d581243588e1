/*
 * Static setters that place a config and an offline presenter into a force-update dialog's fields,
 * each replacing whatever was stored.
 */
package ad.dialog;

import com.galraro.application.config.AppConfig;
import presenter.OfflinePresenter;

public final class PlayerInjector {
  public static void injectHelper(ForceUpdateDialog instance, AppConfig instance2) {
    instance.config = instance2;
  }

  public static void injectEventBus(ForceUpdateDialog instance, OfflinePresenter instance2) {
    instance.presenter = instance2;
  }
}
