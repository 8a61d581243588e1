/*
 * Sort orders whose Gson form and type string are the same lowercase value, such as "atoz".
 */
package com.galraro.data.api

import com.google.gson.annotations.SerializedName

enum class SortOrder(val type: String) {
    @SerializedName("popularity")
    POPULARITY("popularity"),

    @SerializedName("newest")
    NEWEST("newest"),

    @SerializedName("newrelease")
    NEW_RELEASE("newrelease"),

    @SerializedName("atoz")
    ALPHABETICAL("atoz")
}
