package com.galraro.presentation.videoplayer.view;

import android.support.v4.media.session.MediaSessionCompat;
import app.core.common.image.ImageManager;
import playback.queue.QueueController;
import app.feed.inject.VideoPresenter;
import com.google.gson.Gson;
import com.galraro.application.config.AppConfig;

/**
 * Static setters that give a VideoPlayerActivity its configuration, Gson, ImageManager,
 * MediaSessionCompat, QueueController and VideoPresenter. Each one writes a single field, and the
 * calls can come in any order.
 */
public final class VideoPlayerInjector {
    public static void injectAppComponent(VideoPlayerActivity target, AppConfig appComponent) {
        target.appComponent = appComponent;
    }

    public static void injectGson(VideoPlayerActivity target, Gson gson) {
        target.gson = gson;
    }

    public static void injectAnalytics(VideoPlayerActivity target, ImageManager imageManager) {
        target.imageManager = imageManager;
    }

    /**
     * The media session object is stored as given; this class does not create or release it.
     */
    public static void injectMediaSession(VideoPlayerActivity target, MediaSessionCompat mediaSession) {
        target.mediaSession = mediaSession;
    }

    /**
     * The QueueController is stored in playerController, not in presenter.
     */
    public static void injectVideoPresenter(VideoPlayerActivity target, QueueController playerController) {
        target.playerController = playerController;
    }

    /**
     * The VideoPresenter is stored in presenter.
     */
    public static void injectPlayerRepository(VideoPlayerActivity target, VideoPresenter videoPresenter) {
        target.presenter = videoPresenter;
    }
}
