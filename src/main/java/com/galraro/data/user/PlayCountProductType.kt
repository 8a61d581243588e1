package com.galraro.data.user

/**
 * The kinds of product whose plays are counted per user (stored by lowercased name).
 */
enum class PlayCountProductType {
    STATION,
    ARTIST,
    ALBUM,
    PLAYLIST,
    PODCAST
}
