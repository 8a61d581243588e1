/*
 * Each static method writes one distinct ProfilePlaylistsView field. The fields must be
 * non-private, because this class assigns them from the same package.
 */
package com.galraro.presentation.profile.view;

import app.core.common.image.ImageManager;
import app.di.usecase.PlaylistsPresenter;

/**
 * This fills ProfilePlaylistsView fields, storing arguments as given.
 */
public final class ProfileFragmentInjector {
    public static void injectViewModel(ProfilePlaylistsView instance, PlaylistsPresenter viewModel) {
        instance.presenter = viewModel;
    }

    public static void injectPresenter(ProfilePlaylistsView instance, ImageManager imageManager) {
        instance.imageManager = imageManager;
    }
}
