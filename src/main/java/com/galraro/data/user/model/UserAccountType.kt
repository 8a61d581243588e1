package com.galraro.data.user.model

/**
 * The type of one of a user's logins ([Login.type]).
 */
enum class UserAccountType(val type: String) {
    DEVICE("Device"),
    USERNAME("Username"),
    MSISDN("Msisdn"),
    FACEBOOK("Facebook")
}
