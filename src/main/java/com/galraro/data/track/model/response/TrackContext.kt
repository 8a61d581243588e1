/*
 * Gson model mapping the JSON "IsInCollection" flag onto isFavourited.
 */
package com.galraro.data.track.model.response

import com.google.gson.annotations.SerializedName

data class TrackContext(
  @SerializedName("IsInCollection") var isFavourited: Boolean
)
