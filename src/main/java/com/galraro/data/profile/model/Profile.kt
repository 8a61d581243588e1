package com.galraro.data.profile.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.product.model.Product
import kotlinx.android.parcel.Parcelize
import java.text.NumberFormat

/**
 * Another user's public profile. A verified profile may have its own content page ([contentKey]);
 * [isFollowing] tells whether the current user follows it.
 */
@Parcelize
data class Profile(
        @SerializedName("UserId") override val id: Int,
        @SerializedName("Name") val name: String,
        @SerializedName("Username") val username: String?,
        @SerializedName("Image") val image: String?,
        @SerializedName("BackgroundImage") val backgroundImage: String?,
        @SerializedName("IsVerified") var isVerified: Boolean,
        @SerializedName("FollowerCount") val followerCount: Int,
        @SerializedName("ContentKey") val contentKey: String?,
        @SerializedName("IsFollowing") val isFollowing: Boolean
) : Parcelable, Product {

    /**
     * The follower count with the locale's digit grouping, e.g. "12,345".
     */
    val followerCountString: String
        get() = NumberFormat.getIntegerInstance().format(followerCount)
}
