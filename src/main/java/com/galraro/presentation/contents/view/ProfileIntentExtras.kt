/*
 * An (Intent) -> Unit that adds the profile's id to an intent as the "profile_id" extra through
 * IntentExtras.
 */
package com.galraro.presentation.contents.view

import android.content.Intent
import com.galraro.common.util.IntentExtras
import com.galraro.data.profile.model.Profile

internal class ProfileIntentExtras(private val profile: Profile) : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        addExtras(intent)
    }

    fun addExtras(intent: Intent) {
        IntentExtras.addExtras(intent, "profile_id" to profile.id)
    }
}
