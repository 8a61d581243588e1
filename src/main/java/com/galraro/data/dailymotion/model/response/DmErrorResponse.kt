package com.galraro.data.dailymotion.model.response

import com.google.gson.annotations.SerializedName

/**
 * The body of a failed Dailymotion API call.
 */
data class DmErrorResponse(@SerializedName("error") val error: DmError?)
