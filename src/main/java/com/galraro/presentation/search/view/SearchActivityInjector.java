/*
 * Fills four fields of a SearchActivity (presenter, imageManager, config and gson), each through
 * its own static method that assigns the argument unchanged. The methods share no state and return
 * nothing, so the order of calls does not matter.
 */
package com.galraro.presentation.search.view;

import app.core.common.image.ImageManager;
import search.presenter.SearchPresenter;
import com.google.gson.Gson;
import com.galraro.application.config.AppConfig;

public final class SearchActivityInjector {
    public static void injectViewModel(SearchActivity instance, SearchPresenter viewModel) {
        instance.presenter = viewModel;
    }

    public static void injectPresenter(SearchActivity instance, ImageManager imageManager) {
        instance.imageManager = imageManager;
    }

    public static void injectApplicationSettings(SearchActivity instance, AppConfig applicationSettings) {
        instance.config = applicationSettings;
    }

    public static void injectGson(SearchActivity instance, Gson gson) {
        instance.gson = gson;
    }
}
