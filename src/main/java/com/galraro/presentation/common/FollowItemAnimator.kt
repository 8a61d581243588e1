/*
 * Makes a RecyclerView's own height follow its content alongside the default item animations.
 * After a removal, it re-measures on the next main-thread turn and animates the height to the new
 * value. After an addition, it waits addDuration first. Both use one main-looper handler, and each
 * new request drops any pending one, so only the latest measurement runs. With addPadding, the
 * target height is one pixel above the measured height.
 */
package com.galraro.presentation.common

import android.os.Handler
import android.os.Looper
import android.view.animation.AccelerateInterpolator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.animateHeight
import com.galraro.common.util.onLayoutFinish

class FollowItemAnimator(val recyclerView: RecyclerView, val addPadding: Boolean = false) : DefaultItemAnimator() {

    private val handler = Handler(Looper.getMainLooper())

    init {
        if (addPadding) {
            recyclerView.onLayoutFinish {
                recyclerView.layoutParams.height = recyclerView.measuredHeight + 1
            }
        } else {
            // Without padding, a full data change sets the height straight to the re-measured
            // value, with no animation. The observer is registered only if an adapter is already
            // set when this animator is built.
            recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    handler.removeCallbacksAndMessages(null)
                    handler.post {
                        recyclerView.measure(0, 0)
                        recyclerView.layoutParams.height = recyclerView.measuredHeight
                    }
                }
            })
        }
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        handler.removeCallbacksAndMessages(null)
        handler.post {
            recyclerView.measure(0, 0)
            recyclerView.animateHeight(
                moveDuration,
                toHeight = recyclerView.measuredHeight + if (addPadding) 1 else 0,
                interpolator = AccelerateInterpolator())
        }
        return super.animateRemove(holder)
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            recyclerView.measure(0, 0)
            recyclerView.animateHeight(
                moveDuration,
                toHeight = recyclerView.measuredHeight + if (addPadding) 1 else 0,
                interpolator = AccelerateInterpolator())
        }, addDuration)


        return super.animateAdd(holder)
    }
}
