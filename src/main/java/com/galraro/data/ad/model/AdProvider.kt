/*
 * Lists the ad providers; Gson reads either spelling of each name and writes the capitalized one.
 */
package com.galraro.data.ad.model

import com.google.gson.annotations.SerializedName

enum class AdProvider {
    @SerializedName(value = "None", alternate = ["NONE"])
    NONE,

    @SerializedName(value = "Triton", alternate = ["TRITON"])
    TRITON,

    @SerializedName(value = "Tuned", alternate = ["TUNED"])
    TUNED
}
