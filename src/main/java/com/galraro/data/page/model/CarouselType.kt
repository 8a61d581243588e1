/*
 * Lists carousel layouts and derives three flags from them. Only the two EDGE_PREVIEW values
 * enable edge preview, only FULL_SCREEN extends under the toolbar, and the three FULL_SCREEN
 * values use the secondary layout.
 */
package com.galraro.data.page.model

enum class CarouselType {

    SQUARE_PADDED,

    WIDE,

    WIDE_PADDED,

    WIDE_PADDED_EDGE_PREVIEW,

    FULL_SCREEN,

    FULL_SCREEN_PADDED,

    FULL_SCREEN_PADDED_EDGE_PREVIEW;

    fun enablesEdgePreview(): Boolean {
        return this == WIDE_PADDED_EDGE_PREVIEW || this == FULL_SCREEN_PADDED_EDGE_PREVIEW
    }

    fun extendsUnderToolbar(): Boolean {
        return this == FULL_SCREEN
    }

    fun usesSecondaryLayout(): Boolean {
        return this == FULL_SCREEN || this == FULL_SCREEN_PADDED || this == FULL_SCREEN_PADDED_EDGE_PREVIEW
    }
}
