/*
 * Sets the seek action and puts the bar's progress, as a Long, under that same key; bar must be
 * non-null.
 */
package com.galraro.presentation.player.view

import android.content.Intent
import android.widget.SeekBar

internal class SeekActionIntent(private val bar: SeekBar?) : ((Intent) -> Unit) {

    override fun invoke(baseIntent: Intent) {
        baseIntent.action = "action_seek"
        baseIntent.putExtra("action_seek", bar!!.progress.toLong())
    }
}
