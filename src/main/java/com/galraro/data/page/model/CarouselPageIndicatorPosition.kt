package com.galraro.data.page.model

/** Where the home carousel's page indicator sits: over the pages, or below them. */
enum class CarouselPageIndicatorPosition {
    INNER,
    OUTER
}
