/*
 * Static setters that fill five distinct fields of a LiveChannelActivity: a LiveChannelPresenter,
 * an AppConfig, an ImageManager, an Analytics object and a Gson instance. Each setter is a single
 * unchecked assignment, so calls may come in any order and a later call replaces an earlier value.
 */
package com.galraro.presentation.live.view;

import app.core.common.image.ImageManager;
import app.di.session.LiveChannelPresenter;
import com.google.gson.Gson;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

public final class LiveChannelActivityInjector {
    public static void setLiveChannelRepository(LiveChannelActivity instance, LiveChannelPresenter liveChannelRepository) {
        instance.presenter = liveChannelRepository;
    }

    public static void setUserSession(LiveChannelActivity instance, AppConfig config) {
        instance.config = config;
    }

    public static void setConfigStore(LiveChannelActivity instance, ImageManager configStore) {
        instance.imageManager = configStore;
    }

    /**
     * The Analytics argument is stored in the field named utils.
     */
    public static void setImageLoader(LiveChannelActivity instance, Analytics analytics) {
        instance.utils = analytics;
    }

    public static void setGsonParser(LiveChannelActivity instance, Gson gsonParser) {
        instance.gson = gsonParser;
    }

}
