package com.galraro.common

import java.net.URLDecoder
import java.util.Locale

/**
 * Turns a device model name (as sent, URL-encoded) into a platform id: lower case, with every run
 * of other characters than letters and digits made one underscore, e.g. "Pixel+4a" -> "pixel_4a".
 */
object ModelFormatter {

    fun format(model: String): String =
            URLDecoder.decode(model, "utf-8").lowercase(Locale.ROOT).replace(Regex("[^a-z0-9]+"), "_").trim('_')
}
