/*
 * Sets the intent's action to the next-item action; nothing else changes.
 */
package com.galraro.presentation.player.view

import android.content.Intent

internal object NextIntent : ((Intent) -> Unit) {

    override fun invoke(intent: Intent) {
        intent.action = "action_next"
    }
}
