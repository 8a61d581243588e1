package com.galraro.data.user.model.request

import com.google.gson.annotations.SerializedName
import com.galraro.data.user.model.User

/**
 * Changes to the user's details; null fields stay as they are. [tags] is a comma-separated list.
 */
data class UserDetails(
        @SerializedName("FirstName") val firstName: String?,
        @SerializedName("LastName") val lastName: String?,
        @SerializedName("DisplayName") val displayName: String?,
        @SerializedName("Bio") val bio: String?,
        @SerializedName("Language") val language: String?,
        @SerializedName("BirthYear") val birthYear: Int?,
        @SerializedName("Gender") val gender: String?,
        @SerializedName("Region") val region: String?,
        @SerializedName("Tags") val tags: String?
) {
    /**
     * Writes the details that were sent into [user].
     */
    fun updateUserModel(user: User) = user.apply {
        this@UserDetails.firstName?.let { firstName = it }
        this@UserDetails.lastName?.let { lastName = it }
        this@UserDetails.displayName?.let { displayName = it }
        this@UserDetails.language?.let { language = it }
        this@UserDetails.birthYear?.let { birthYear = it }
        this@UserDetails.gender?.let { gender = it }
    }
}
