/*
 * Models the card style strings as an enum with a lookup that falls back to a default, plus checks
 * for the landscape and large variants.
 */
package com.galraro.presentation.contents.view

enum class ContentCardStyle(val value: String) {
    LANDSCAPE("landscape"),
    SQUARE("square"),
    LANDSCAPE_LARGE("landscapelarge"),
    SQUARE_LARGE("squarelarge"),
    LANDSCAPE_SMALL("landscapesmall"),
    DETAILED("detailed");

    fun isLandscape(): Boolean {
        return this == LANDSCAPE || this == LANDSCAPE_LARGE || this == LANDSCAPE_SMALL
    }

    fun isLargeDisplay(): Boolean {
        return this == SQUARE_LARGE || this == LANDSCAPE_LARGE
    }

    companion object {

        /**
         * Matching is exact and case-sensitive, so null or "Landscape" gives defaultValue, which
         * is LANDSCAPE unless the caller passes another.
         */
        fun fromValue(value: String?, defaultValue: ContentCardStyle = ContentCardStyle.LANDSCAPE): ContentCardStyle {
            return ContentCardStyle.values().firstOrNull { it.value == value } ?: defaultValue
        }
    }
}
