package com.galraro.data.stream.model

/**
 * What a stream request is for; sent by name.
 */
enum class StreamType {
    Music,
    Podcast
}
