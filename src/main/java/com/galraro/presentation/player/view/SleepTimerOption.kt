/*
 * Lists the sleep timer choices, each with a label string resource and a duration in milliseconds,
 * for example 15 × 60 × 1000 = 900000.
 */
package com.galraro.presentation.player.view

import androidx.annotation.StringRes
import io.deedo.deedomusic.R

enum class SleepTimerOption(@StringRes val res: Int, val value: Long) {
    /**
     * OFF uses -1 instead of a duration.
     */
    OFF(R.string.sleep_timer_options_off, -1L),
    MIN15(R.string.sleep_timer_options_15, 15 * 60 * 1000L),
    MIN30(R.string.sleep_timer_options_30, 30 * 60 * 1000L),
    MIN45(R.string.sleep_timer_options_45, 45 * 60 * 1000L),
    MIN60(R.string.sleep_timer_options_60, 60 * 60 * 1000L)
}
