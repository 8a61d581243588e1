/*
 * Holds one station and stores it in a given intent under the "station" extra through
 * IntentExtras.
 */
package com.galraro.presentation.artist.view

import android.content.Intent
import com.galraro.common.util.IntentExtras
import com.galraro.data.station.model.Station

class StationExtraSetter(private val station: Station) {
    fun putStationExtra(intent: Intent) =
            IntentExtras.putExtra(
                    intent,
                    "station" to station
            )
}
