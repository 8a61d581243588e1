package com.galraro.data.util

import com.google.gson.annotations.SerializedName

/**
 * One page of a paged backend list: the items of the page and the total count of the whole list.
 */
data class PagedResults<T>(
        @SerializedName("Results") val results: List<T>,
        @SerializedName("Total") val total: Int
)
