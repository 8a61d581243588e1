/*
 * Station search hit with a mutable enable flag defaulting to true; filterRights passes stations
 * through unchanged.
 */
package com.galraro.data.search.model

import com.galraro.data.station.model.Station
import com.galraro.data.util.LocalisedString

data class StationSearchResult(
    val id: Int,
    val name: String,
    val image: List<LocalisedString>,
    val type: Station.StationType?,
    val wilsonScore: Float,
    val rights: String,
    var  enable: Boolean = true
) : SearchResult
