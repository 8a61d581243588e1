/*
 * Sets the intent's action to toggle shuffle; extras are left untouched.
 */
package com.galraro.presentation.player.view

import android.content.Intent

internal object ShuffleIntent : ((Intent) -> Unit) {

    override fun invoke(intent: Intent) {
        intent.action = "action_toggle_shuffle"
    }
}
