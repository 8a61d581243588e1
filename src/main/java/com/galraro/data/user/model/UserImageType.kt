package com.galraro.data.user.model

/**
 * Which of the user's images an upload replaces; [type] is the upload's type parameter.
 */
enum class UserImageType(val type: String) {
    PROFILE("profile"),
    BACKGROUND("background")
}
