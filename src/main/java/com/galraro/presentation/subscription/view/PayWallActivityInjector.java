/*
 * Sets only two fields of a PayWallActivity, each by direct assignment: the SubscriptionPresenter
 * into presenter and the TranslationLookup into translations.
 */
package com.galraro.presentation.subscription.view;

import app.di.subscription.SubscriptionPresenter;
import com.galraro.data.translation.TranslationLookup;

public final class PayWallActivityInjector {
    public static void injectViewModel(PayWallActivity instance, SubscriptionPresenter viewModel) {
        instance.presenter = viewModel;
    }

    public static void injectTranslations(PayWallActivity instance, TranslationLookup translations) {
        instance.translations = translations;
    }
}
