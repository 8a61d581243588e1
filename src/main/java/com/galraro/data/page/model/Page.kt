/*
 * Describes a page header parsed by Gson, with localised title, subtitle and image lists, an
 * optional tile URL and an optional attached product. Both "Subtitle" and "SubTitle" are accepted
 * as keys, and likewise "TileUrl" and "TileURL".
 */
package com.galraro.data.page.model

import com.google.gson.annotations.SerializedName
import com.galraro.data.product.model.Product
import com.galraro.data.station.model.Station
import com.galraro.data.util.LocalisedString

data class Page(@SerializedName("ObjectType") val type: String?,
                @SerializedName("ObjectId") val itemId: Int,
                @SerializedName("Title") val title: List<LocalisedString>,
                @SerializedName("Subtitle", alternate = ["SubTitle"]) val subtitle: List<LocalisedString>,
                @SerializedName("Image") val image: List<LocalisedString>,
                @SerializedName("TileUrl", alternate = ["TileURL"]) val tileUrl: String?,
                val product: Product? = null) {

    companion object {
        /**
         * Builds a Page without JSON. The type is fixed to "Station", and the tile URL comes from
         * the id, so id 42 gives "/stations/42". A null alternateImage becomes an empty list, and
         * the station itself becomes the product.
         */
        fun createFromStation(station: Station): Page {
            return Page("Station", station.id,
                station.name,
                station.description,
                station.alternateImage ?: emptyList(),
                tileUrl = "/stations/${station.id}",
                product = station)
        }
    }
}
