/*
 * Static setters that give a GenreOnboardingActivity its TagSelectionPresenter, ImageManager and
 * TranslationLookup by writing straight into its fields. Each setter targets its own field, so the
 * calls are order-independent.
 */
package com.galraro.presentation.initialisation.view;

import app.core.common.image.ImageManager;
import app.onboarding.inject.TagSelectionPresenter;
import com.galraro.data.translation.TranslationLookup;

public final class GenreOnboardingActivityInjector {
    public static void setOnboardingRepository(GenreOnboardingActivity instance, TagSelectionPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void setConfigStore(GenreOnboardingActivity instance, ImageManager configStore) {
        instance.imageManager = configStore;
    }

    /**
     * The TranslationLookup is kept in the field named translations.
     */
    public static void setTranslationService(GenreOnboardingActivity instance, TranslationLookup translationLookup) {
        instance.translations = translationLookup;
    }

}
