/*
 * Gson writes Tuned or External, and reads either that form or the upper-case name.
 */
package com.galraro.data.stream.model

import com.google.gson.annotations.SerializedName

enum class StreamProvider {
    @SerializedName(value = "Tuned", alternate = ["TUNED"])
    TUNED,
    @SerializedName(value = "External", alternate = ["EXTERNAL"])
    EXTERNAL
}
