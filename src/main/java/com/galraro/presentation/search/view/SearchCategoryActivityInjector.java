/*
 * Assigns each argument straight to the matching field of a SearchCategoryActivity with no null
 * check, so a null is stored and a later call replaces an earlier value.
 */
package com.galraro.presentation.search.view;

import app.core.common.image.ImageManager;
import search.presenter.SearchCategoryPresenter;
import com.google.gson.Gson;
import com.galraro.application.config.AppConfig;

/**
 * This has the same shape as SearchActivityInjector but targets SearchCategoryActivity, whose
 * presenter is a SearchCategoryPresenter.
 */
public final class SearchCategoryActivityInjector {
    public static void injectViewModel(SearchCategoryActivity instance, SearchCategoryPresenter viewModel) {
        instance.presenter = viewModel;
    }

    /**
     * Takes the ImageManager and writes it to imageManager.
     */
    public static void injectPresenter(SearchCategoryActivity instance, ImageManager imageManager) {
        instance.imageManager = imageManager;
    }

    public static void injectApplicationSettings(SearchCategoryActivity instance, AppConfig applicationSettings) {
        instance.config = applicationSettings;
    }

    /**
     * Stores the given Gson reference itself, so the activity uses whatever instance the caller
     * passes.
     */
    public static void injectGson(SearchCategoryActivity instance, Gson gson) {
        instance.gson = gson;
    }
}
