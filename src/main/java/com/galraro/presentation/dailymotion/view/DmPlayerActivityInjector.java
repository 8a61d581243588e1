/*
 * Static setters that each write one dependency straight into a field of a DmPlayerActivity passed
 * in by the caller, with no check, copy or return value. Each setter targets a distinct field, so
 * they can run in any order, and calling one twice leaves the last value.
 */
package com.galraro.presentation.dailymotion.view;

import android.support.v4.media.session.MediaSessionCompat;
import app.playback.queue.PlaybackQueue;
import app.session.inject.VideoPlayerPresenter;
import com.galraro.application.config.DailyMotionConfiguration;

public final class DmPlayerActivityInjector {
    public static void setVideoRepository(DmPlayerActivity instance, VideoPlayerPresenter videoRepository) {
        instance.presenter = videoRepository;
    }

    public static void setMediaSession(DmPlayerActivity instance, MediaSessionCompat mediaSession) {
        instance.mediaSession = mediaSession;
    }

    public static void setPlayerController(DmPlayerActivity instance, PlaybackQueue playerController) {
        instance.playerController = playerController;
    }

    /**
     * Stores the DailyMotionConfiguration argument in the dailyMotionConfiguration field.
     */
    public static void setAnalyticsTracker(DmPlayerActivity instance, DailyMotionConfiguration dailyMotionConfiguration) {
        instance.dailyMotionConfiguration = dailyMotionConfiguration;
    }

}
