/*
 * Sets a StationListFragment's presenter, mediaSession and config fields; unlike
 * StationFragmentInjector, it injects no ImageManager. Each method assigns its argument unchanged
 * and independently of the others.
 */
package com.galraro.presentation.station.view;

import android.support.v4.media.session.MediaSessionCompat;
import app.di.share.TrackRatingsPresenter;
import com.galraro.application.config.AppConfig;

public final class StationListFragmentInjector {
    public static void injectViewModel(StationListFragment instance, TrackRatingsPresenter viewModel) {
        instance.presenter = viewModel;
    }

    public static void injectMediaSession(StationListFragment instance, MediaSessionCompat mediaSession) {
        instance.mediaSession = mediaSession;
    }

    public static void injectApplicationSettings(StationListFragment instance, AppConfig applicationSettings) {
        instance.config = applicationSettings;
    }
}
