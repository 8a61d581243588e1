package com.galraro.data.realm.model

/**
 * Enum class to store values of types of products
 *
 */
enum class ProductType(val value: String) {
    STATION("station"),
    /**
     * LOCAL_MIX maps to "user", not to a string matching its name.
     */
    LOCAL_MIX("user"),
    ALBUM("album"),
    ARTIST("artist"),
    PLAYLIST("playlist"),
    PODCAST("podcast"),
    SONGS("songs")
}
