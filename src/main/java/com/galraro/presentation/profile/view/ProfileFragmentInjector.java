package com.galraro.presentation.profile.view;

import app.core.common.image.ImageManager;
import app.di.usecase.PlaylistsPresenter;

/**
 * This fills ProfileFragment fields, storing arguments as given.
 */
public final class ProfileFragmentInjector {
    public static void injectViewModel(ProfileFragment instance, PlaylistsPresenter viewModel) {
        instance.presenter = viewModel;
    }

    /**
     * This sets imageManager. The presenter comes from injectViewModel.
     */
    public static void injectPresenter(ProfileFragment instance, ImageManager imageManager) {
        instance.imageManager = imageManager;
    }
}
