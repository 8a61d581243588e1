/*
 * Sets the four injected fields of a StationActivity, each by one static assignment: the
 * StationOverviewPresenter, the ImageManager, the AppConfig and an Analytics object. None of the
 * methods reads another field, so they may run in any order.
 */
package com.galraro.presentation.station.view;

import app.core.common.image.ImageManager;
import app.di.share.StationOverviewPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

public final class StationActivityInjector {
    public static void injectViewModel(StationActivity instance, StationOverviewPresenter viewModel) {
        instance.presenter = viewModel;
    }

    public static void injectPresenter(StationActivity instance, ImageManager imageManager) {
        instance.imageManager = imageManager;
    }

    public static void injectApplicationSettings(StationActivity instance, AppConfig applicationSettings) {
        instance.config = applicationSettings;
    }

    /**
     * Takes the Analytics object and stores it in analytics.
     */
    public static void injectCommonSettings(StationActivity instance, Analytics commonSettings) {
        instance.analytics = commonSettings;
    }
}
