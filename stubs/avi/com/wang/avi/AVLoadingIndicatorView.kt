// Stand-in for AVLoadingIndicatorView (com.wang.avi:library), which the registry does not serve:
// a small view that keeps drawing its Indicator (animated bars) while it is shown, in the
// indicator colour, and stops when it is hidden or detached.
package com.wang.avi

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.wang.avi.indicators.LineScalePartyIndicator

open class AVLoadingIndicatorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var indicator: Indicator = LineScalePartyIndicator()
    private var startTime = System.currentTimeMillis()

    init {
        indicator.color = Color.WHITE
    }

    fun setIndicator(indicator: Indicator) {
        indicator.color = this.indicator.color
        this.indicator = indicator
        invalidate()
    }

    fun getIndicator(): Indicator = indicator

    fun setIndicatorColor(color: Int) {
        indicator.color = color
        invalidate()
    }

    fun show() {
        startTime = System.currentTimeMillis()
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }

    fun smoothToShow() = show()

    fun smoothToHide() = hide()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (DEFAULT_SIZE_DP * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        indicator.draw(canvas, width, height, System.currentTimeMillis() - startTime)
        // keep animating while shown on screen
        if (visibility == VISIBLE && isAttachedToWindow) postInvalidateOnAnimation()
    }

    private companion object {
        const val DEFAULT_SIZE_DP = 40
    }
}
