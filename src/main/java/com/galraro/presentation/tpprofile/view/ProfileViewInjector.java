package com.galraro.presentation.tpprofile.view;

import app.account.presenter.AccountPresenter;
import com.galraro.data.translation.TranslationLookup;

/**
 * Static setters that give a DeedoAccountView an AccountPresenter and a translation lookup. Each
 * value is assigned directly to a field and overwrites what was there.
 */
public final class ProfileViewInjector {
    public static void injectProfilePresenter(DeedoAccountView target, AccountPresenter accountPresenter) {
        target.presenter = accountPresenter;
    }

    public static void injectTranslationRepository(DeedoAccountView target, TranslationLookup translationLookup) {
        target.translations = translationLookup;
    }
}
