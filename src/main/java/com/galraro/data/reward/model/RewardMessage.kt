/*
 * Read by Gson from the reward inbox JSON; each enum constant's SerializedName is the text Gson
 * maps it to and from. status is the only mutable property, so a caller can update it in place.
 */
package com.galraro.data.reward.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A message in the user's reward inbox; a reward carries a [voucher] code.
 */
data class RewardMessage(
        @SerializedName("MessageId") val messageId: Int,
        @SerializedName("Type") val type: Type,
        @SerializedName("Status") var status: Status,
        @SerializedName("Title") val title: String,
        @SerializedName("Content") val content: String,
        @SerializedName("Image") val image: String?,
        @SerializedName("Voucher") val voucher: String?,
        @SerializedName("DateCreated") val dateCreated: Date,
        @SerializedName("IsExpired") val isExpired: Boolean
) {

    enum class Type {
        @SerializedName("Reward") REWARD,
        @SerializedName("Message") MESSAGE
    }

    /**
     * RewardManager reads these same annotations to build its status query values, so changing one
     * changes both parsing and requests.
     */
    enum class Status {
        @SerializedName("Unread") UNREAD,
        @SerializedName("Read") READ,
        @SerializedName("Redeemed") REDEEMED,
        @SerializedName("Archived") ARCHIVED
    }
}
