/*
 * Lists content kinds as plain constants that have no string values.
 */
package com.galraro.presentation.contents.view

enum class ContentType {
    STATION, ARTIST, ALBUM, PLAYLIST, TAG, SONG_VIDEO, PROFILE, PODCAST, DAILY_MOTION_PLAYLIST
}
