/*
 * Gson model holding four integer play counts, each read from the PascalCase JSON field named in
 * its annotation.
 */
package com.galraro.data.track.model.response

import com.google.gson.annotations.SerializedName

data class TrackPlayCounts(
  @SerializedName("GlobalTotal") var globalTotal: Int,
  @SerializedName("GlobalRecent") var globalRecent: Int,
  @SerializedName("DistinctGlobalTotal") var distinctGlobalTotal: Int,
  @SerializedName("DistinctGlobalRecent") var distinctGlobalRecent: Int
)
