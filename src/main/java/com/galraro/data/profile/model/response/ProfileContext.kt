/*
 * Gson-mapped holder for the IsFollowing flag of a profile response.
 */
package com.galraro.data.profile.model.response

import com.google.gson.annotations.SerializedName

data class ProfileContext(
    @SerializedName("IsFollowing")
    var isFollowing: Boolean
)
