// Stand-in for Anko (org.jetbrains.anko, anko-commons 0.10.x): small helpers (colour alpha,
// main-thread runs, toasts, spanned appends).
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.Toast

/** The colour with its alpha byte replaced, e.g. `Color.WHITE.withAlpha(128)`. */
fun Int.withAlpha(alpha: Int): Int {
    require(alpha in 0..0xFF)
    return this and 0x00FFFFFF or (alpha shl 24)
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [f] on the main thread: at once when already there, otherwise posted to it. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else mainHandler.post { f() }
}

fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/** Appends [text] with every span in [spans] covering it. */
fun SpannableStringBuilder.append(text: CharSequence, vararg spans: Any): SpannableStringBuilder {
    val start = length
    append(text)
    spans.forEach { setSpan(it, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    return this
}
