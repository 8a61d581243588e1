package com.galraro.data.tag.model

/**
 * A tag of verified users; [value] is the backend's name.
 */
enum class UserTag(val value: String) {
    DJ("dj")
}
