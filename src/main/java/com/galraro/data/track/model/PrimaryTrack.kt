/*
 * A Gson wrapper that takes the Track found under the JSON key "PrimaryTrack".
 */
package com.galraro.data.track.model

import com.google.gson.annotations.SerializedName

data class PrimaryTrack(@SerializedName(value = "PrimaryTrack")
                        var primaryTrack: Track)
