/*
 * Sets the three injected fields of a ProfileActivity by direct assignment, one static method per
 * field. Each method writes a distinct field and reads nothing, so the methods may be called in
 * any order.
 */
package com.galraro.presentation.profile.view;

import app.core.common.image.ImageManager;
import app.di.usecase.ProfilePresenter;
import com.galraro.application.config.AppConfig;

public final class ProfileActivityInjector {
    public static void injectViewModel(ProfileActivity instance, ProfilePresenter viewModel) {
        instance.presenter = viewModel;
    }

    public static void injectPresenter(ProfileActivity instance, ImageManager imageManager) {
        instance.imageManager = imageManager;
    }

    public static void injectApplicationSettings(ProfileActivity instance, AppConfig applicationSettings) {
        instance.config = applicationSettings;
    }
}
