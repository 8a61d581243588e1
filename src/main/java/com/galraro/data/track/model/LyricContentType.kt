package com.galraro.data.track.model

/**
 * The kind of an LRC lyric line; [value] is the line's tag ("[ti:...]", "[al:...]", "[ar:...]").
 */
enum class LyricContentType(val value: String) {
    EMPTY(""),
    LYRIC(""),
    TITLE("ti"),
    ALBUM("al"),
    ARTIST("ar")
}
