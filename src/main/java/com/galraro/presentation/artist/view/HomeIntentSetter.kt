/*
 * Replaces the intent's flags with FLAG_ACTIVITY_CLEAR_TOP and adds a true "return_home" extra.
 */
package com.galraro.presentation.artist.view

import android.content.Intent
import com.galraro.common.util.IntentExtras

object HomeIntentSetter {
    fun applyReturnHome(intent: Intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        IntentExtras.putExtra(intent, "return_home" to true)
    }
}
