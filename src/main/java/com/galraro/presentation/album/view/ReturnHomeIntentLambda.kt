/*
 * Invoked with an Intent, it sets the flags to FLAG_ACTIVITY_CLEAR_TOP, replacing any flags
 * already present, and adds a "return_home" extra set to true.
 */
package com.galraro.presentation.album.view

import android.content.Intent
import com.galraro.common.util.IntentExtras

internal object ReturnHomeIntentLambda : (Intent) -> Unit {
    fun populateIntent(intent: Intent) {
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        IntentExtras.put(intent,
            "return_home" to true
        )
    }

    override fun invoke(intent: Intent) = populateIntent(intent)
}
