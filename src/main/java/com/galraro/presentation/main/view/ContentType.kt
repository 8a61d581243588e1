/*
 * Enumerates seven kinds of content, none carrying extra data or behaviour.
 */
package com.galraro.presentation.main.view

enum class ContentType{
    STATION, ALBUM, ARTIST, PLAYLIST, TRACK, VIDEO, PODCAST
}
