/*
 * One static setter that stores an AppConfig in the config field of a given FollowUserActivity.
 */
package com.galraro.presentation.feed.view;

import com.galraro.application.config.AppConfig;

public final class FollowUserActivityInjector {
    public static void setUserSession(FollowUserActivity instance, AppConfig config) {
        instance.config = config;
    }

}
