/*
 * Holds one lyric line as its content type, start time (default 0) and text.
 */
package com.galraro.data.track.model

data class LyricRow(var type: LyricContentType,
                    var startTime: Long = 0,
                    var content: String)
