package com.galraro.presentation.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.galraro.common.util.dpToPx
import io.deedo.deedomusic.R

/**
 * Draws max segments with fixed gaps and fills the first progress of them. When segments would be
 * under 1px it draws one continuous bar instead.
 */
class SegmentedProgressBar(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Setting max alone does not redraw; the next progress assignment does.
     */
    var max: Int = 0

    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private fun getContainerRectanglePaint(): Paint {
        return Paint().apply {
            color = ContextCompat.getColor(context, R.color.expanded_player_progress_bg)
            style = Paint.Style.FILL
        }
    }

    private fun getFillRectanglePaint(): Paint {
        return Paint().apply {
            color = ContextCompat.getColor(context, R.color.expanded_player_active_progress)
            style = Paint.Style.FILL
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The width (in pixels) of the spacing between each segment
        val spacingInPx = with(context.resources) {
            dpToPx(this, 2)
        }

        // The width of the progress bar allotted per segment
        val allottedWidthPerSegment
                = width.toFloat() / ((max.toInt() * 3f) - 1) // Each segment is counted as 3 units wide: 1 for the bar plus 2 for the spacing

        // Determine how to draw the progress bar
        val widthOfEachSegmentInPx = when {
            // Also catches max 0, where the divisor is -1. The fill ends at width * progress /
            // max, e.g. 300 * 3 / 10 = 90px.
            allottedWidthPerSegment < 1 || max.toInt() == 0 -> {
                // Since the minimum ideal progress bar is limited by 1px, it is possible for the width
                // of the progress bar to be less than 1px once that much space is allotted to the spacing
                // in between

                // Just draw the fill container drawable with the specific width

                // Top layer
                canvas?.drawRect(
                        0f,
                        0f,
                        width.toFloat().times(progress).div(max.toInt()),
                        height.toFloat(),
                        getFillRectanglePaint()
                )

                // Bottom layer
                canvas?.drawRect(
                        width.toFloat().times(progress).div(max.toInt()),
                        0f,
                        width.toFloat(),
                        height.toFloat(),
                        getContainerRectanglePaint()
                )

                return
            }
            allottedWidthPerSegment <= spacingInPx -> {
                // There is not enough space alloted to draw both the spacing and the segment
                // Since the minimum ideal progress bar is 1px, by dividing a progress bar into 2px
                // pieces, you would get the ideal progress bar length, the spacing would be too wide
                // as it would be 100% of the 1px of a single segment
                allottedWidthPerSegment.times(2)
            }
            else -> {
                // There is enough space to draw both the spacing and the segment
                width
                        .minus((max.toInt() - 1).times(spacingInPx))
                        .div(max.toFloat())
            }
        }

        // Segment i starts at (i - 1) * (segment width + spacing). With width 300, max 10 and 4px
        // spacing, segments are (300 - 9 * 4) / 10 = 26.4px, and the last ends at 300.
        for (i in 1..max.toInt()) {
            // Progress is not clamped: 0 leaves all segments empty, and above max fills them all.
            if (i <= progress) {
                // Draw the full segment
                canvas?.drawRect(
                        ((i - 1) * (widthOfEachSegmentInPx + spacingInPx)).toFloat(),
                        0f,
                        ((i - 1) * (widthOfEachSegmentInPx + spacingInPx)).toFloat() + widthOfEachSegmentInPx,
                        height.toFloat(),
                        getFillRectanglePaint()
                )
            } else {
                // Draw the empty segments notations
                canvas?.drawRect(
                        ((i - 1) * (widthOfEachSegmentInPx + spacingInPx)).toFloat(),
                        0f,
                        ((i - 1) * (widthOfEachSegmentInPx + spacingInPx)).toFloat() + widthOfEachSegmentInPx,
                        height.toFloat(),
                        getContainerRectanglePaint()
                )
            }
        }
    }
}
