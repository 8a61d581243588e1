package com.galraro.presentation.common

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets each of the four edges fade on its own, though View only switches fading per axis. An edge
 * draws only when its axis is on and its own flag below is set.
 */
class FadingEdgeRecyclerView : RecyclerView {

    /**
     * Initializers run after the super constructor, so every edge starts disabled even if View's
     * constructor turned fading on; only the setters enable an edge.
     */
    private var bottomFadingEdgeEnabled = false
    private var leftFadingEdgeEnabled = false
    private var rightFadingEdgeEnabled = false
    private var topFadingEdgeEnabled = false

    constructor(context: Context) : super(context) {
        // Do nothing
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Do nothing
    }


    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Do nothing
    }

    /**
     * Zero strength hides this edge while the vertical axis stays on for the top edge.
     */
    override fun getBottomFadingEdgeStrength(): Float =
        if (bottomFadingEdgeEnabled) {
            super.getBottomFadingEdgeStrength()
        } else {
            0.0f
        }

    override fun getLeftFadingEdgeStrength(): Float =
        if (leftFadingEdgeEnabled) {
            super.getLeftFadingEdgeStrength()
        } else {
            0.0f
        }

    override fun getRightFadingEdgeStrength(): Float =
        if (rightFadingEdgeEnabled) {
            super.getRightFadingEdgeStrength()
        } else {
            0.0f
        }

    override fun getTopFadingEdgeStrength(): Float =
        if (topFadingEdgeEnabled) {
            super.getTopFadingEdgeStrength()
        } else {
            0.0f
        }

    /**
     * Enables or disables the bottom fading edge
     *
     * @param enabled If `true`, the bottom fading edge will be computed
     * and drawn if it intersects with the rectangle of this
     * view, and if the vertical content is overflowing.
     * If `false`, the bottom fading edge will not be
     * computed or drawn. This is the default behavior.
     */
    fun setBottomFadingEdgeEnabled(enabled: Boolean) {
        bottomFadingEdgeEnabled = enabled
        super.setVerticalFadingEdgeEnabled(enabled)
    }

    /**
     * Sets both horizontal flags together so they match View's axis switch.
     */
    override fun setHorizontalFadingEdgeEnabled(enabled: Boolean) {
        leftFadingEdgeEnabled = enabled
        rightFadingEdgeEnabled = enabled
        super.setHorizontalFadingEdgeEnabled(enabled)
    }

    /**
     * Enables or disables the left fading edge
     *
     * @param enabled If `true`, the left fading edge will be computed
     * and drawn if it intersects with the rectangle of this
     * view, and if the horizontal content is overflowing.
     * If `false`, the left fading edge will not be
     * computed or drawn. This is the default behavior.
     */
    fun setLeftFadingEdgeEnabled(enabled: Boolean) {
        leftFadingEdgeEnabled = enabled
        // Shares View's horizontal axis switch with the right edge, so the last left or right call
        // decides whether either edge can draw.
        super.setHorizontalFadingEdgeEnabled(enabled)
    }

    /**
     * Enables or disables the right fading edge
     *
     * @param enabled If `true`, the right fading edge will be computed
     * and drawn if it intersects with the rectangle of this
     * view, and if the horizontal content is overflowing.
     * If `false`, the right fading edge will not be
     * computed or drawn. This is the default behavior.
     */
    fun setRightFadingEdgeEnabled(enabled: Boolean) {
        rightFadingEdgeEnabled = enabled
        super.setHorizontalFadingEdgeEnabled(enabled)
    }

    /**
     * Enables or disables the top fading edge
     *
     * @param enabled If `true`, the top fading edge will be computed
     * and drawn if it intersects with the rectangle of this
     * view, and if the vertical content is overflowing.
     * If `false`, the top fading edge will not be
     * computed or drawn. This is the default behavior.
     *
     * @see setVerticalFadingEdgeEnabled
     */
    fun setTopFadingEdgeEnabled(enabled: Boolean) {
        topFadingEdgeEnabled = enabled
        super.setVerticalFadingEdgeEnabled(enabled)
    }

    public override fun setVerticalFadingEdgeEnabled(enabled: Boolean) {
        topFadingEdgeEnabled = enabled
        bottomFadingEdgeEnabled = enabled
        super.setVerticalFadingEdgeEnabled(enabled)
    }
}
