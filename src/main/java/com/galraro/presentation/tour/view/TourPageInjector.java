/*
 * Static setters that give a TourView its image manager, its MediaPresenter and its translation
 * lookup, one field each. Repeated calls overwrite the earlier value.
 */
package com.galraro.presentation.tour.view;

import app.core.common.image.ImageManager;
import app.di.session.MediaPresenter;
import com.galraro.data.translation.TranslationLookup;

public final class TourPageInjector {
    /**
     * Assigns the ImageManager to imageManager; no analytics object is involved.
     */
    public static void injectAnalytics(TourView target, ImageManager imageManager) {
        target.imageManager = imageManager;
    }

    public static void injectTourPresenter(TourView target, MediaPresenter tourPresenter) {
        target.presenter = tourPresenter;
    }

    public static void injectTranslationRepository(TourView target, TranslationLookup translationRepository) {
        target.translations = translationRepository;
    }
}
