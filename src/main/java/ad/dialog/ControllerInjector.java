/*
 * Sets a network-loss dialog's presenter field directly, replacing any earlier value.
 */
package ad.dialog;

import presenter.LossOfNetworkPresenter;

public final class ControllerInjector {
  public static void injectEventBus(LossOfNetworkDialog instance, LossOfNetworkPresenter instance2) {
    instance.presenter = instance2;
  }
}
