package com.galraro.data.page.model

/** How the home carousel's page indicator is aligned horizontally. */
enum class CarouselPageIndicatorAlignment {
    LEFT,
    CENTERED,
    RIGHT
}
