/*
 * Stores a translation lookup in a payment-options dialog's translations field, overwriting any
 * earlier one.
 */
package ad.dialog;

import com.galraro.data.translation.TranslationLookup;

public final class TranslationInjector {
  public static void injectEventBus(PaymentOptionsDialog instance, TranslationLookup instance2) {
    instance.translations = instance2;
  }
}
