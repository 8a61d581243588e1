/*
 * Wraps one Station as an (Intent) -> Unit; invoking it or calling fillIntent hands the station to
 * CommonUtils.putExtras under "station".
 */
package com.galraro.presentation.main.view

import android.content.Intent
import com.galraro.common.CommonUtils
import com.galraro.data.station.model.Station

internal class StationIntentFiller(private val station: Station) : (Intent) -> Unit {
    fun fillIntent(intent: Intent){
        CommonUtils.putExtras(intent, "station" to station)
    }

    override fun invoke(intent: Intent) {
        fillIntent(intent)
    }
}
