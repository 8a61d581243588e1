/*
 * Parses a layout-type string, using SHELF for null or unknown input.
 */
package com.galraro.presentation.contents.view

enum class ContentLayoutType(val value: String) {
    SHELF("shelf"),
    GRID("grid"),
    /**
     * The string for HORIZONTAL_GRID is "list", not its name.
     */
    HORIZONTAL_GRID("list"),
    VERTICAL_LIST("verticallist");

    companion object {

        fun fromValue(value: String?): ContentLayoutType {
            return values().firstOrNull { it.value == value } ?: SHELF
        }
    }
}
