package com.galraro.data.user.model

/**
 * A user's gender; [type] is the value stored on the user and sent to the backend.
 */
enum class Gender(val type: String) {
    MALE("Male"),
    FEMALE("Female"),
    UNSPECIFIED("Unspecified")
}
