package com.galraro.presentation.videoplayer.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Makes the view visible as the slide starts. At the end the view stays visible when it slides
 * in and becomes invisible when it slides out.
 */
class VisibilityAnimatorListener(private val view: View, private val slide: VideoPlayerActivity.SlideDirection) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator?) {
        view.visibility = when (slide) {
            VideoPlayerActivity.SlideDirection.TOP_IN, VideoPlayerActivity.SlideDirection.BOTTOM_IN -> View.VISIBLE
            VideoPlayerActivity.SlideDirection.TOP_OUT, VideoPlayerActivity.SlideDirection.BOTTOM_OUT -> View.INVISIBLE
        }
    }
}
