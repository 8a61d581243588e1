/*
 * Draws a single line of text rotated 90 degrees counter-clockwise. onMeasure lets
 * AppCompatTextView measure normally, saves that width and height, then swaps them as the view's
 * dimensions. onDraw rotates the canvas and draws against the saved pre-swap values, so the saved
 * width is the length available along the rotated line. displayText applies all-caps when set and
 * cuts the text with an ellipsis to fit that length.
 */
package com.galraro.presentation.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.text.AllCapsTransformationMethod
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

class VerticalTextView : AppCompatTextView {
    private var measuredWidth = 0


    private var measuredHeight = 0


    private val textBounds = Rect()

    private val displayText: String
        get() {
            val transformationMethod = transformationMethod
            var shownText = text.toString()
            // Classes are compared by simple name, so any transformation method with that simple
            // name triggers upper-casing.
            if (transformationMethod?.javaClass?.simpleName == AllCapsTransformationMethod::class.java.simpleName) {
                shownText = shownText.toUpperCase(Locale.getDefault())
            }

            val originalText = shownText
            val ellipsis = "..."
            val ellipsisWidth = paint.measureText(ellipsis, 0, ellipsis.length)
            var textWidth = originalText.length
            val fullTextWidth = paint.measureText(originalText, 0, textWidth).toFloat()
            var ellipsize = false
            // Drop characters until the text plus the ellipsis fits the available width
            while (fullTextWidth > measuredWidth.toFloat() && textWidth > 0) {
                ellipsize = true
                // fullTextWidth never changes inside the loop, so it ends only at the break or
                // when textWidth reaches 0, which leaves just the ellipsis.
                textWidth--
                val calculatedTextWidth = paint.measureText(originalText, 0, textWidth)
                if (calculatedTextWidth + ellipsisWidth <= measuredWidth.toFloat()) {
                    break
                }
            }
            return originalText.substring(0, textWidth) + if (ellipsize) ellipsis else ""

        }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()

        // shift the origin by the view's height and width so the text stays visible
        // after rotating counter-clockwise
        canvas.translate(measuredHeight.toFloat(), measuredWidth.toFloat())

        // rotate text 90 degrees counter-clockwise
        canvas.rotate(-90f)

        paint.color = textColors.defaultColor

        val displayText = displayText

        paint.getTextBounds(displayText, 0, displayText.length, textBounds)

        // Centers the text along the rotated axis; with 200 px available and text 120 px wide, the
        // offset is 40 px.
        val horizontalOffset =
            if (measuredWidth > textBounds.width()) (measuredWidth - textBounds.width()).toFloat() / 2 else 0f

        canvas.drawText(
            displayText,
            compoundPaddingLeft.toFloat() + horizontalOffset,
            textBounds.height() - measuredHeight.toFloat(),
            paint
        )
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        measuredWidth = getMeasuredWidth()
        measuredHeight = getMeasuredHeight()

        // Swapping turns the horizontal measurement into a tall narrow view; a measured 200 by 40
        // becomes 40 wide and 200 tall.
        setMeasuredDimension(measuredHeight, measuredWidth)
    }


}
