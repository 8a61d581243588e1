/*
 * Callback that removes any foreground drawable from a station card's image overlay; bindStation
 * passes it as onGone.
 */
package com.galraro.presentation.productlist.view

import android.view.View

import kotlinx.android.synthetic.main.item_horizontal_station_padded.view.stationImageOverlay

internal class StationOverlayClearer(private val itemView: View) : () -> Unit {
    override fun invoke() {
        itemView.stationImageOverlay.foreground = null
    }
}
