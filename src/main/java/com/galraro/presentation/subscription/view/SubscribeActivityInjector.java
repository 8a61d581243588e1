/*
 * Assigns a PackageSubscribePresenter to a SubscribeActivity's presenter and a TranslationLookup
 * to its translations, with no checks, so a null argument is stored as given.
 */
package com.galraro.presentation.subscription.view;

import app.di.subscription.PackageSubscribePresenter;
import com.galraro.data.translation.TranslationLookup;

public final class SubscribeActivityInjector {
    public static void injectViewModel(SubscribeActivity instance, PackageSubscribePresenter viewModel) {
        instance.presenter = viewModel;
    }

    public static void injectTranslations(SubscribeActivity instance, TranslationLookup translations) {
        instance.translations = translations;
    }
}
