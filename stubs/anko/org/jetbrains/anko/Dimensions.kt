// Stand-in for Anko (org.jetbrains.anko, anko-commons 0.10.x): dimension helpers.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import androidx.annotation.DimenRes

fun Context.dimen(@DimenRes resource: Int): Int = resources.getDimensionPixelSize(resource)

fun View.dimen(@DimenRes resource: Int): Int = context.dimen(resource)

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
