/*
 * Live show access kinds, mapped by Gson from their JSON codes.
 */
package com.galraro.data.live.model

import com.google.gson.annotations.SerializedName

enum class LiveShowType (){
    @SerializedName("Free")
    FREE,
    @SerializedName("Sub")
    SUB_ONLY,
    @SerializedName("PPV")
    PAY_PER_VIEW
}
