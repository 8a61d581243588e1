/*
 * Sets the intent's action to the previous-item action; nothing else changes.
 */
package com.galraro.presentation.player.view

import android.content.Intent

internal object PreviousIntent : ((Intent) -> Unit) {

    override fun invoke(intent: Intent) {
        intent.action = "action_previous"
    }
}
