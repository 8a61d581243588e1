/*
 * Gson model that reads a JSON object's "Value" field into raw.
 */
package com.galraro.data.track.model.response

import com.google.gson.annotations.SerializedName

data class RawLyricString(
  @SerializedName("Value") var raw: String
)
