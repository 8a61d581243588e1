package com.galraro.data.user.model

import com.google.gson.annotations.SerializedName

/**
 * A device registered to the user.
 */
data class AssociatedDevice(
        @SerializedName("DeviceId") val deviceId: Int?,
        @SerializedName("UniqueId") val uniqueId: String,
        @SerializedName("DisplayName") val displayName: String,
        @SerializedName("LastSeen") val lastSeen: String
)
