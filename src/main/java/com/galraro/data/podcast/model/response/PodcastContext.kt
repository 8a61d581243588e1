/*
 * Gson-mapped response flag telling whether a podcast is in the user's collection.
 */
package com.galraro.data.podcast.model.response

import com.google.gson.annotations.SerializedName

class PodcastContext(
  @SerializedName("IsInCollection") val isFavourited: Boolean
)
