package com.galraro.presentation.productlist.view

import android.content.Intent
import com.galraro.common.util.putExtras
import com.galraro.data.station.model.Station

/** Puts the station into the intent's extras under the key `station`. */
internal class StationIntentWriter(
        private val station: Station
) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // The key "station" must match the key the receiving screen reads this extra with.
        intent.putExtras("station" to station)
    }
}
