/*
 * Sets three fields of a SubscribeProcessActivity (the SubProcessPresenter, the AppConfig and the
 * TranslationLookup), each through its own static method. The methods read no state and return
 * nothing, so they can be called in any order, and a null argument is stored unchanged.
 */
package com.galraro.presentation.subscription.view;

import app.di.subscription.SubProcessPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.data.translation.TranslationLookup;

public final class SubscribeProcessActivityInjector {
    public static void injectViewModel(SubscribeProcessActivity instance, SubProcessPresenter viewModel) {
        instance.presenter = viewModel;
    }

    public static void injectApplicationSettings(SubscribeProcessActivity instance, AppConfig applicationSettings) {
        instance.config = applicationSettings;
    }

    public static void injectTranslations(SubscribeProcessActivity instance, TranslationLookup translations) {
        instance.translations = translations;
    }
}
