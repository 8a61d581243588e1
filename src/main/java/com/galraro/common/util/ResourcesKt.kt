/*
 * Converts density-independent pixels to whole pixels using the display metrics, dropping any
 * fraction. For example, 10 dp at density 1.5 gives 15. The other two functions delegate to it.
 */
package com.galraro.common.util

import android.content.res.Resources
import android.util.TypedValue

fun Resources.dp(dp : Int): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(), displayMetrics).toInt()
}

fun Resources.dpToPx(dp: Int): Int = dp(dp)

@JvmName("dpToPxOf")
fun dpToPx(resources: Resources, dp: Int): Int = resources.dp(dp)
