/*
 * Sets a terms dialog's presenter field, replacing any earlier value.
 */
package ad.dialog;

import presenter.TermsConditionsPresenter;

public final class TrackInjector {
  public static void injectEventBus(TermsDialog instance, TermsConditionsPresenter instance2) {
    instance.presenter = instance2;
  }
}
