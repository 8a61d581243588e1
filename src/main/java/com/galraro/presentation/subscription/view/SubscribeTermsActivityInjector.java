package com.galraro.presentation.subscription.view;

import app.di.subscription.TermsPresenter;
import com.galraro.data.translation.TranslationLookup;

/**
 * SubscribeTermsActivity gets its presenter and translations here. Arguments are stored as given.
 */
public final class SubscribeTermsActivityInjector {
    public static void injectViewModel(SubscribeTermsActivity instance, TermsPresenter viewModel) {
        instance.presenter = viewModel;
    }

    public static void injectTranslations(SubscribeTermsActivity instance, TranslationLookup translations) {
        instance.translations = translations;
    }
}
