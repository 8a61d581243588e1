// Stand-in for IndefinitePagerIndicator (com.rbrooks.indefinitepagerindicator): a row of dots, one
// per page of the attached RecyclerView or ViewPager2, with the current page's dot highlighted.
package com.rbrooks.indefinitepagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class IndefinitePagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val dotRadius = 3 * density
    private val selectedDotRadius = 4 * density
    private val dotSeparation = 8 * density
    /**
     * Sizes, colours and the five dots are fixed; the library reads these from XML attributes such
     * as dotCount and dotColor, which this stub ignores.
     */
    private val maxDots = 5

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private val selectedDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    private var recyclerView: RecyclerView? = null
    private var viewPager: ViewPager2? = null
    private var selectedItem = 0

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                .takeIf { it != RecyclerView.NO_POSITION } ?: layoutManager.findFirstVisibleItemPosition()
            if (position != RecyclerView.NO_POSITION && position != selectedItem) {
                selectedItem = position
                invalidate()
            }
        }
    }

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            selectedItem = position
            invalidate()
        }
    }

    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        selectedItem = 0
        recyclerView?.addOnScrollListener(scrollListener)
        invalidate()
    }

    /**
     * Only ViewPager2 and RecyclerView can be attached here; the library also offers
     * attachToViewPager for the older ViewPager.
     */
    fun attachToViewPager2(viewPager: ViewPager2?) {
        this.viewPager?.unregisterOnPageChangeCallback(pageCallback)
        this.viewPager = viewPager
        selectedItem = viewPager?.currentItem ?: 0
        viewPager?.registerOnPageChangeCallback(pageCallback)
        invalidate()
    }

    private fun itemCount(): Int =
        recyclerView?.adapter?.itemCount ?: viewPager?.adapter?.itemCount ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dots = maxDots.coerceAtLeast(1)
        val width = (dots * 2 * selectedDotRadius + (dots - 1) * dotSeparation).toInt()
        val height = (2 * selectedDotRadius).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = itemCount()
        if (count <= 0) return
        val shown = minOf(count, maxDots)
        // The window of dots follows the selected page when there are more pages than dots.
        val first = (selectedItem - shown / 2).coerceIn(0, count - shown)
        val step = 2 * selectedDotRadius + dotSeparation
        val totalWidth = shown * 2 * selectedDotRadius + (shown - 1) * dotSeparation
        var x = (width - totalWidth) / 2 + selectedDotRadius
        val y = height / 2f
        // Every dot in the window is drawn full size; the library shrinks the dots at the window's
        // edges.
        for (index in first until first + shown) {
            if (index == selectedItem) {
                canvas.drawCircle(x, y, selectedDotRadius, selectedDotPaint)
            } else {
                canvas.drawCircle(x, y, dotRadius, dotPaint)
            }
            x += step
        }
    }
}
