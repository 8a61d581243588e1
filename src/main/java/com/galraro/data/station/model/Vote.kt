/*
 * Holds one vote record, which Gson maps to and from JSON by capitalized keys.
 */
package com.galraro.data.station.model

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Every property is var, so a parsed vote can be changed in place.
 */
data class Vote(
    @SerializedName("Id") var id: Int,
    @SerializedName("Vote") var vote: String,
    @SerializedName("Type") var type: String,
    @SerializedName("ActionDate") var actionDate: Date
)
