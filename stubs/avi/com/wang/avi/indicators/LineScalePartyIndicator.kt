// Stand-in for com.wang.avi.indicators.LineScalePartyIndicator: four vertical bars whose heights
// pulse out of step with each other.
package com.wang.avi.indicators

import android.graphics.Canvas
import android.graphics.RectF
import com.wang.avi.Indicator
import kotlin.math.PI
import kotlin.math.sin

class LineScalePartyIndicator : Indicator() {

    private val phases = floatArrayOf(0f, 0.35f, 0.7f, 0.2f)
    private val rect = RectF()

    override fun draw(canvas: Canvas, width: Int, height: Int, elapsedMillis: Long) {
        val count = phases.size
        val barWidth = width / (count * 2f - 1f)
        for (i in 0 until count) {
            // Each bar's scale here comes from a sine of elapsed time, while the library runs a
            // ValueAnimator per bar.
            val t = (elapsedMillis % PERIOD_MS) / PERIOD_MS.toFloat() + phases[i]
            val scale = 0.4f + 0.6f * ((sin(2 * PI * t).toFloat() + 1f) / 2f)
            val barHeight = height * scale
            val left = i * barWidth * 2
            rect.set(left, (height - barHeight) / 2f, left + barWidth, (height + barHeight) / 2f)
            canvas.drawRoundRect(rect, barWidth / 2f, barWidth / 2f, paint)
        }
    }

    private companion object {
        const val PERIOD_MS = 900L
    }
}
