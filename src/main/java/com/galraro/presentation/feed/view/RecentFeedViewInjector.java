/*
 * Static setters that assign a FeedPresenter, an AppConfig and an ImageManager to the presenter,
 * config and imageManager fields of a RecentFeedView. The writes are direct, with no null check,
 * so a null argument leaves that field null.
 */
package com.galraro.presentation.feed.view;

import app.core.common.image.ImageManager;
import app.feed.presenter.FeedPresenter;
import com.galraro.application.config.AppConfig;

public final class RecentFeedViewInjector {
    public static void setRecentFeedRepository(RecentFeedView instance, FeedPresenter feedRepository) {
        instance.presenter = feedRepository;
    }

    public static void setUserSession(RecentFeedView instance, AppConfig config) {
        instance.config = config;
    }

    public static void setConfigStore(RecentFeedView instance, ImageManager configStore) {
        instance.imageManager = configStore;
    }

}
