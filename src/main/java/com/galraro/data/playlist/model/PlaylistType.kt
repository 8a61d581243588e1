/*
 * Maps each playlist kind to the lowercase string it carries.
 */
package com.galraro.data.playlist.model

enum class PlaylistType(val value: String) {
    SONG("song"), VIDEO("video"), ALBUM("album")
}
