package com.galraro.presentation.videoplayer.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Makes the view visible as the slide starts. The visibility at the end depends only on whether
 * the bar is at the top or the bottom, not on in or out.
 */
class VisibilityAnimatorListener(private val view: View, private val slide: VideoPlayerActivity.SlideDirection) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator?) {
        view.visibility = when (slide) {
            VideoPlayerActivity.SlideDirection.TOP_IN, VideoPlayerActivity.SlideDirection.TOP_OUT -> View.VISIBLE
            VideoPlayerActivity.SlideDirection.BOTTOM_IN, VideoPlayerActivity.SlideDirection.BOTTOM_OUT -> View.INVISIBLE
        }
    }
}
