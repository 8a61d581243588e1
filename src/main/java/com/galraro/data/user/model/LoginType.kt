package com.galraro.data.user.model

/**
 * How a user registers or logs in; [value] is the backend's login type.
 */
enum class LoginType(val value: String) {
    DEVICE("Device"),
    MSISDN("Msisdn"),
    FACEBOOK("Facebook"),
    EMAIL("Email"),
    DEEDO("Deedo")
}
