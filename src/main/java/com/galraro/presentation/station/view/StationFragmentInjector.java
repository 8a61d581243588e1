/*
 * Wires a StationFragment by assigning a StationMenuPresenter, an ImageManager, an AppConfig and a
 * MediaSessionCompat to four distinct fields. Nothing is validated, so a null argument is simply
 * stored.
 */
package com.galraro.presentation.station.view;

import android.support.v4.media.session.MediaSessionCompat;
import app.core.common.image.ImageManager;
import app.di.share.StationMenuPresenter;
import com.galraro.application.config.AppConfig;

public final class StationFragmentInjector {
    public static void injectViewModel(StationFragment instance, StationMenuPresenter viewModel) {
        instance.presenter = viewModel;
    }

    public static void injectPresenter(StationFragment instance, ImageManager imageManager) {
        instance.imageManager = imageManager;
    }

    public static void injectApplicationSettings(StationFragment instance, AppConfig applicationSettings) {
        instance.config = applicationSettings;
    }

    /**
     * The fragment keeps the passed MediaSessionCompat reference itself, so it shares the same
     * session object the caller holds.
     */
    public static void injectMediaSession(StationFragment instance, MediaSessionCompat mediaSession) {
        instance.mediaSession = mediaSession;
    }
}
