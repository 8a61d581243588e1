/*
 * Scales and fades DiscreteScrollView items by their distance from the center. The Builder writes
 * minimums straight into its transformer but holds maximums until build(), which stores them as
 * differences from the minimums.
 */
package com.galraro.presentation.common

import android.view.View
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer

class ScaleAlphaTransformer : DiscreteScrollItemTransformer {
    private var minScale: Float = 0.8f
    private var minAlpha: Float = 1.0f
    private var scaleDiff: Float = 0.2f
    private var alphaDiff: Float = 1.0f

    override fun transformItem(item: View, position: Float) {
        // position is 0 at the center and ±1 one item away; with the defaults, position 0.5 gives
        // scale 0.8 + 0.2 × 0.5 = 0.9.
        val scaleFactor = 1 - Math.abs(position)
        val scale = minScale + scaleDiff * scaleFactor
        val alpha = minAlpha + alphaDiff * scaleFactor
        if (!java.lang.Float.isNaN(scale)) {
            item.scaleX = scale
        }
        if (!java.lang.Float.isNaN(scale)) {
            item.scaleY = scale
        }
        if (!java.lang.Float.isNaN(alpha)) {
            item.alpha = alpha
        }
    }

    class Builder {
        private val transformer: ScaleAlphaTransformer = ScaleAlphaTransformer()
        private var maxScale: Float = 1f
        private var maxAlpha: Float = 1f

        fun setMinScale(minScale: Float): Builder {
            transformer.minScale = minScale
            return this
        }

        fun setMaxScale(maxScale: Float): Builder {
            this.maxScale = maxScale
            return this
        }

        fun setMinAlpha(minAlpha: Float): Builder {
            transformer.minAlpha = minAlpha
            return this
        }

        fun setMaxAlpha(maxAlpha: Float): Builder {
            this.maxAlpha = maxAlpha
            return this
        }

        fun build(): ScaleAlphaTransformer {
            // Because this runs only in build(), a max value set before a later min change still
            // yields the correct difference.
            transformer.scaleDiff = maxScale - transformer.minScale
            transformer.alphaDiff = maxAlpha - transformer.minAlpha
            return transformer
        }
    }
}
