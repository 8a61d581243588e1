/*
 * Parses a display-width string into FULLWIDTH or INSET, falling back to FULLWIDTH for null or
 * unmatched input.
 */
package com.galraro.presentation.contents.view

enum class ContentDisplayWidth(val value: String) {
    FULLWIDTH("fullwidth"),
    INSET("inset");

    companion object {

        fun fromValue(value: String?): ContentDisplayWidth {
            return ContentDisplayWidth.values().firstOrNull { it.value == value }
                    ?: ContentDisplayWidth.FULLWIDTH
        }
    }
}
