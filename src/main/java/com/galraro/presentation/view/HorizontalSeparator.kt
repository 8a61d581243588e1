/*
 * Draws a one-pixel-high bar in the separator colour, whose width comes straight from the incoming
 * width spec.
 */
package com.galraro.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import io.deedo.deedomusic.R

class HorizontalSeparator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    init {
        setBackgroundResource(R.color.line_separator)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val desiredSize = 1
        // The width measure spec is passed through unchanged
        val widthSize = widthMeasureSpec
        // Height resolves to 1 under UNSPECIFIED, to min(1, size) under AT_MOST and to the given
        // size under EXACTLY, so an exact height of 2 gives 2.
        val heightSize = View.resolveSize(desiredSize, heightMeasureSpec)
        setMeasuredDimension(widthSize, heightSize)
    }
}
