package com.galraro.data.dailymotion.model.response

import com.google.gson.annotations.SerializedName

/**
 * One page of a Dailymotion list response.
 */
data class DmPagedResults<T>(@SerializedName("list") val results: List<T>)
