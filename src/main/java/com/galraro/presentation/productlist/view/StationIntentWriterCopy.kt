package com.galraro.presentation.productlist.view

import android.content.Intent
import com.galraro.common.util.putExtras
import com.galraro.data.station.model.Station

/** Puts the station into the intent's extras under the key `station`. */
internal class StationIntentWriterCopy( private val station: Station) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // Uses the same key as StationIntentWriter, so either writer fills the same extra.
        intent.putExtras("station" to station)
    }
}
