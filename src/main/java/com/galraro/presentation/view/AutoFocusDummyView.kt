/*
 * Gives a view that can take focus, also in touch mode, yet measures to zero size unless its
 * parent demands an exact size.
 */
package com.galraro.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import io.deedo.deedomusic.R

class AutoFocusDummyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    init {
        setBackgroundResource(R.color.light_gray)
        isFocusable = true
        isFocusableInTouchMode = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val desiredWidth = 0
        val desiredHeight = 0
        // resolveSize gives 0 under AT_MOST or UNSPECIFIED and the spec's size under EXACTLY, so
        // an exact width of 320 yields 320.
        val widthSize = View.resolveSize(desiredWidth, widthMeasureSpec)
        val heightSize = View.resolveSize(desiredHeight, heightMeasureSpec)
        setMeasuredDimension(widthSize, heightSize)
    }
}
