/*
 * An (Intent) -> Unit that puts the whole Station object into an intent under the "station" key
 * through IntentExtras.
 */
package com.galraro.presentation.contents.view

import android.content.Intent
import com.galraro.common.util.IntentExtras
import com.galraro.data.station.model.Station

internal class StationIntentExtras(private val station: Station) : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        addExtras(intent)
    }

    fun addExtras(intent: Intent) {
        IntentExtras.addExtras(intent, "station" to station)
    }
}
