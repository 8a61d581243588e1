package com.galraro.data.user.model

import com.google.gson.annotations.SerializedName
import java.util.Calendar

/**
 * The logged-in user's account: names, images, logins and devices, preferences and
 * subscriptions. [gender] holds a [Gender] type, [audioQuality] "low" or "high".
 */
data class User(
        @SerializedName("UserId") var userId: Int,
        @SerializedName("DisplayName") var displayName: String?,
        @SerializedName("FirstName") var firstName: String?,
        @SerializedName("LastName") var lastName: String?,
        @SerializedName("PrimaryEmail") var primaryEmail: String?,
        @SerializedName("IsPrimaryEmailValidated") var isPrimaryEmailValidated: Boolean,
        @SerializedName("Image") var image: String?,
        @SerializedName("BackgroundImage") var backgroundImage: String?,
        @SerializedName("Logins") var logins: List<Login>,
        @SerializedName("Devices") var devices: List<AssociatedDevice>,
        @SerializedName("IsPublic") var isPublic: Boolean,
        @SerializedName("OptedIn") var optedIn: Boolean,
        @SerializedName("ContentLanguages") var contentLanguages: List<ContentLanguage>?,
        @SerializedName("IsVerified") var isVerified: Boolean,
        @SerializedName("Language") var language: String?,
        @SerializedName("Subscriptions") var subscriptions: List<Subscription>,
        @SerializedName("PreferredTags") var preferredTags: List<String>?,
        @SerializedName("BirthYear") var birthYear: Int?,
        @SerializedName("Gender") var gender: String?,
        @SerializedName("FollowedArtistIds") var followedArtistIds: List<Int>?,
        @SerializedName("PremiumSubscription") var premiumSubscription: Subscription?,
        @SerializedName("AudioQuality") var audioQuality: String,
        @SerializedName("Roles") var roles: List<String>?,
        @SerializedName("Username") var username: String?,
        @SerializedName("HasActiveSub") var hasActiveSub: Boolean,
        @SerializedName("PhoneNumber") var phoneNumber: String?,
        @SerializedName("IsFacebookUser") var isFacebookUser: Boolean,
        @SerializedName("IsTwitterUser") var isTwitterUser: Boolean,
        @SerializedName("Country") var country: String = "",
        @SerializedName("Circle") var circle: String? = null,
        @SerializedName("HadTrial") var hadTrial: Boolean = false,
        @SerializedName("Password") var password: String? = null
) {
    /**
     * The age this year from [birthYear]; null when the birth year is unknown.
     */
    val age: Int?
        get() = birthYear?.takeIf { it > 0 }?.let { Calendar.getInstance().get(Calendar.YEAR) - it }
}
