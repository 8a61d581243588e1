/*
 * Parses a list sub-type string, using STANDARD for null or unknown values.
 */
package com.galraro.presentation.contents.view

enum class ListDisplayMode(val value: String) {
    STANDARD("standard"),
    PADDED("padded");

    companion object {

        fun fromValue(value: String?): ListDisplayMode {
            return values().firstOrNull { it.value == value } ?: STANDARD
        }
    }
}
