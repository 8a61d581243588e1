/*
 * Marks the given intent as an edit-profile launch by putting is_edit_profile = true through
 * IntentExtras.
 */
package com.galraro.presentation.main.view

import android.content.Intent
import com.galraro.common.util.IntentExtras

object EditProfileIntentInitializer {

    fun putEditProfileExtra(intent: Intent) {
        IntentExtras.put(intent, "is_edit_profile" to true)
    }
}
