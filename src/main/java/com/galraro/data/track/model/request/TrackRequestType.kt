package com.galraro.data.track.model.request

/**
 * Which tracks a list request asks for; [value] is the request's type parameter.
 */
enum class TrackRequestType(val value: String) {
    ALL("all"),
    AUDIO("audio"),
    VIDEO("video")
}
