/*
 * Static setters that write a SuggestedUsersPresenter, an AppConfig, an Analytics object and an
 * ImageManager into the matching fields of an ActivityFeedView. The four targets are distinct
 * fields, so the calls are independent and may run in any order.
 */
package com.galraro.presentation.feed.view;

import app.core.common.image.ImageManager;
import app.feed.presenter.SuggestedUsersPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

/**
 * Each setter overwrites one ActivityFeedView field with no check, so null passes through unchanged.
 */
public final class FeedViewInjector {
    public static void setFeedItemRepository(ActivityFeedView instance, SuggestedUsersPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void setUserSession(ActivityFeedView instance, AppConfig config) {
        instance.config = config;
    }

    /**
     * The Analytics argument goes into the analytics field.
     */
    public static void setImageLoader(ActivityFeedView instance, Analytics analytics) {
        instance.analytics = analytics;
    }

    public static void setConfigStore(ActivityFeedView instance, ImageManager configStore) {
        instance.imageManager = configStore;
    }

}
