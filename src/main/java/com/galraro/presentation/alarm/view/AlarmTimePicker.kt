package com.galraro.presentation.alarm.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TimePicker

/**
 * No constructor parameter has a default, so only the two-argument constructor exists. The view
 * must therefore be inflated from a layout with attributes.
 */
class AlarmTimePicker @JvmOverloads constructor(
    context: Context, attr: AttributeSet
) : TimePicker(context, attr) {

    private var onTouchReleaseListener: (() -> Unit)? = null

    /**
     * Keeps parent views from intercepting touches on the time picker
     *
     * @return Whether the event is intercepted
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Any other action, such as cancel or a second pointer, is taken by the picker itself and
        // not passed to its children.
        if(ev.actionMasked != MotionEvent.ACTION_DOWN && ev.actionMasked != MotionEvent.ACTION_MOVE && ev.actionMasked != MotionEvent.ACTION_UP) return true

        //If UP triggered touch release listener
        if(ev.actionMasked == MotionEvent.ACTION_UP) onTouchReleaseListener?.let { it() }
        // Stops scrolling parents from taking over the gesture while the user drags the picker.
        parent?.requestDisallowInterceptTouchEvent(true)

        // Down, move and up still reach the child spinners.
        return false
    }

    /**
     * Sets time picker touch release listener
     *
     * @param listener Lambda to trigger on touch release event
     */
    fun setOnTouchReleaseListener(listener: (() -> Unit)?)
    { onTouchReleaseListener = listener }
}
