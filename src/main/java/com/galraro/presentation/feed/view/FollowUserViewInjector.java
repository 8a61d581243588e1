/*
 * Static setters that put a UserListPresenter, an AppConfig and an ImageManager into separate
 * fields of a FollowUserView. Each writes one field directly, so the order of calls does not
 * matter and a repeat call overwrites the earlier value.
 */
package com.galraro.presentation.feed.view;

import app.core.common.image.ImageManager;
import app.feed.presenter.UserListPresenter;
import com.galraro.application.config.AppConfig;

public final class FollowUserViewInjector {
    public static void setFollowUserRepository(FollowUserView instance, UserListPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void setUserSession(FollowUserView instance, AppConfig config) {
        instance.config = config;
    }

    public static void setConfigStore(FollowUserView instance, ImageManager configStore) {
        instance.imageManager = configStore;
    }

}
