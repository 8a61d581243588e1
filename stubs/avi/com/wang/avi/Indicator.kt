// Stand-in for com.wang.avi.Indicator (AVLoadingIndicatorView library): draws one frame of a
// loading animation for the time elapsed since it was shown.
package com.wang.avi

import android.graphics.Canvas
import android.graphics.Paint

abstract class Indicator {

    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
        }

    abstract fun draw(canvas: Canvas, width: Int, height: Int, elapsedMillis: Long)
}
