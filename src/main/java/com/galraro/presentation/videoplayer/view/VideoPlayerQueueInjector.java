package com.galraro.presentation.videoplayer.view;

import app.core.common.image.ImageManager;
import playback.queue.QueueController;
import app.feed.inject.AudioPresenter;
import com.google.gson.Gson;
import com.galraro.application.config.AppConfig;

/**
 * Static setters that give a VideoPlayerQueueActivity its configuration, Gson, ImageManager,
 * QueueController and AudioPresenter, each written to its own field and overwriting any earlier
 * value.
 */
public final class VideoPlayerQueueInjector {
    public static void injectAppComponent(VideoPlayerQueueActivity target, AppConfig appComponent) {
        target.config = appComponent;
    }

    public static void injectGson(VideoPlayerQueueActivity target, Gson gson) {
        target.gson = gson;
    }

    /**
     * The ImageManager is stored in a field named analytics on this activity.
     */
    public static void injectAnalytics(VideoPlayerQueueActivity target, ImageManager analytics) {
        target.analytics = analytics;
    }

    /**
     * The QueueController is stored in playerController.
     */
    public static void injectVideoPresenter(VideoPlayerQueueActivity target, QueueController playerController) {
        target.playerController = playerController;
    }

    public static void injectQueuePresenter(VideoPlayerQueueActivity target, AudioPresenter presenter) {
        target.presenter = presenter;
    }
}
